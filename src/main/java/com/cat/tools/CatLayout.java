/*
 * Inflates a layout resource through the activity's layout inflater and returns its root view,
 * attached to no parent.
 */
package com.cat.tools;

import android.app.Activity;
import android.view.View;

public class CatLayout
{
    /**
     * The view of the layout resource aLayoutId, inflated for aActivity.
     */
    public static View createLayout(Activity aActivity, int aLayoutId)
    {
        return aActivity.getLayoutInflater().inflate(aLayoutId, null);
    }
}
