/*
 * A ViewPager with both standard constructors, so it can be built in code or inflated from a
 * layout. It also has a package-visible currentObject slot.
 */
package com.mivorio.dev518376.app530783;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    Object currentObject;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
