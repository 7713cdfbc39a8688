// Stand-in for the Google Mobile Ads banner, which no registry here serves: a plain placeholder
// bar that the layouts inflate. It never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * The adSize and adUnitId layout attributes are ignored here, unlike the library's AdView,
     * which reads them from the layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x9E, 0x9E, 0x9E));
    }

    public void loadAd(AdRequest adRequest) {
    }
}
