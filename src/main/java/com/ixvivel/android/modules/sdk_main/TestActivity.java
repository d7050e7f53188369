/*
 * Shows an SVGA animation that starts playing at once and toggles between stopped and playing each
 * time a text view is tapped. The playing flag mirrors the animation state and is flipped after
 * each tap.
 */
package com.ixvivel.android.modules.sdk_main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.sdk.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.qihoo360.replugin.loader.a.PluginActivity;

import tornevel.SvgaFinishCallback;

public class TestActivity extends PluginActivity {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        context = this;

        TextView tv = ((TextView)findViewById(R.id.a47));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decides stop or start from the flag rather than querying the view, so the flag
                // must stay in step with every start and stop.
                if (playing){
                    svgaImageView.stopAnimation();
                }else {
                    svgaImageView.startAnimation();
                }
                playing = !playing;

            }
        });
        svgaImageView = (SVGAImageView)findViewById(R.id.yb);
        svgaImageView.startAnimation();
        // Set right after the first start so the first tap stops the animation.
        playing = true;

        // The completion callback does nothing, so reaching the end does not change playing.
        svgaImageView.callback = new SvgaFinishCallback() {
            @Override
            public void onComplete() {
            }
        };

    }

    private SVGAImageView svgaImageView;

    private boolean playing = false;
}
