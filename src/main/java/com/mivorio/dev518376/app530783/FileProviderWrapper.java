/*
 * Subclasses the support FileProvider without adding or overriding any member.
 */
package com.mivorio.dev518376.app530783;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
