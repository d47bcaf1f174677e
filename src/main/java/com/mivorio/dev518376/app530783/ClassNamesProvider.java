/*
 * Supplies an array of class name strings for a given Android context.
 */
package com.mivorio.dev518376.app530783;

import android.content.Context;

public interface ClassNamesProvider
{
  String[] getClassNamesArray(Context context);
}
