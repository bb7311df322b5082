package com.pelnetro.zappointplus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Shows a card's front and back (extra "zpcard") and swaps them: the card is saved with its
 * images the other way round and handed back as the result.
 */
public class SwitchImageActivity extends AppCompatActivity {
    @Inject
    ZapJobManager jobManager;

    ZpCard card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(this).injectMembers(this);
        setContentView(R.layout.activity_switch_image);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        card = getIntent().getParcelableExtra("zpcard");
        ((SimpleImageView) findViewById(R.id.front)).setImageFpOfPhoto(card.getCardImage(), card.getPaletteColor());
        ((SimpleImageView) findViewById(R.id.back)).setImageFpOfPhoto(card.getBackCardImage(), card.getPaletteColor());
        findViewById(R.id.switchImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImages();
            }
        });
    }

    void switchImages() {
        FilePointer front = card.getCardImage();
        card.setCardImage(card.getBackCardImage());
        card.setBackCardImage(front);
        jobManager.addJobInBackground(new CreateCardJob(card, R.drawable.z_bizcard_d));
        setResult(RESULT_OK, new Intent().putExtra("zpcard", card));
        finish();
    }
}
