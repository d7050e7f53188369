package com.ixvivel.android.modules.sdk_main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.sdk.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.qihoo360.replugin.loader.a.PluginActivity;

import tornevel.Callback2;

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

                // Each click calls b() when playing is set and a() otherwise, then flips the flag.
                if (playing){
                    svgaImageView.b();
                }else {
                    svgaImageView.a();
                }
                playing = !playing;

            }
        });
        // Assigned after the listener is set, but clicks can only arrive once onCreate returns.
        svgaImageView = (SVGAImageView)findViewById(R.id.yb);
        svgaImageView.a();

        // The onComplete handler is left empty.
        svgaImageView.c = new Callback2() {
            @Override
            public void onComplete() {
            }
        };

    }

    private SVGAImageView svgaImageView;

    private boolean playing = false;
}
