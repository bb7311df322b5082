/*
 * Animates the camera focus indicator, four ring images in one container, through the stages
 * Hiding, Focusing, Processing and Leaving. setStage posts each request to RingHandler, which
 * holds the current stage and allows only certain transitions. Hiding to Focusing places the
 * container at the pivot, scales three rings in and then spins them. Focusing to Processing starts
 * random moves every 1.1 s, and Processing to Leaving fades the rings out and hides them. Each
 * timed step is a delayed message on the same handler, so steps and their cancellations run in
 * queue order.
 */
package com.pelnetro.zappointplus.cam;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quarevia.quarevia.R;

import java.util.Random;

public class UiCamRing {

    public enum Stage { Hiding, Focusing, Processing, Leaving };

    final String TAG = UiCamRing.class.getSimpleName();
    /**
     * Durations are in milliseconds.
     */
    final int DURATION_SCALE = 500;
    final int DURATION_ROTATION_1 = 2200;
    final int DURATION_TRANSLATE = 1000;
    final int DURATION_FADEOUT = 200;
    View container;
    Point screenSize;
    RingHandler handler;

    ImageView imageViews[];
    Animation aniScaleDowns[];  // ring1, 2, 3
    Animation aniClockwise; // ring1, 3
    Animation aniCClockwise; // ring2
    Animation aniFadeout;
    /**
     * The last translation of each ring, so the next random move starts where the previous one
     * ended.
     */
    Point offsets[];

    public UiCamRing(View container, final Point screenSize) {
        this.container = container;
        this.screenSize = screenSize;

        handler = new RingHandler();

        aniScaleDowns = new ScaleAnimation[3];
        for (int i = 0; i < aniScaleDowns.length; ++i) {
            // Each ring starts 20% larger and settles to normal size around its own center, with
            // an overshoot bounce.
            aniScaleDowns[i] = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            aniScaleDowns[i].setDuration(DURATION_SCALE);
            aniScaleDowns[i].setInterpolator(new OvershootInterpolator());
        }
        // 540 degrees over 2.2 s, reversed on each repeat, so the ring swings back and forth until
        // its animation is cleared.
        aniClockwise = new RotateAnimation(0f, 360f * 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        aniClockwise.setDuration(DURATION_ROTATION_1);
        aniClockwise.setRepeatCount(Animation.INFINITE);
        aniClockwise.setRepeatMode(Animation.REVERSE);
        aniClockwise.setInterpolator(new AccelerateInterpolator());

        aniCClockwise = new RotateAnimation(360f * 1.5f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        aniCClockwise.setDuration(DURATION_ROTATION_1);
        aniCClockwise.setRepeatCount(Animation.INFINITE);
        aniCClockwise.setRepeatMode(Animation.REVERSE);
        aniCClockwise.setInterpolator(new AccelerateInterpolator());

        aniFadeout = new AlphaAnimation(1.0f, 0f);
        aniFadeout.setDuration(DURATION_FADEOUT);

        offsets = new Point[4];
        for (int i = 0; i < offsets.length; ++i) {
            offsets[i] = new Point();
        }

        imageViews = new ImageView[4];
        // ring4 is shown only while the rings scale in and is hidden when rotation starts; rings 1
        // to 3 carry the animations.
        imageViews[0] = (ImageView) this.container.findViewById(R.id.ring1);
        imageViews[1] = (ImageView) this.container.findViewById(R.id.ring2);
        imageViews[2] = (ImageView) this.container.findViewById(R.id.ring3);
        imageViews[3] = (ImageView) this.container.findViewById(R.id.ring4);
    }

    public void setStage(Stage stage) {
        // Without a pivot, arg1 and arg2 stay 0, so Focusing puts the container at the origin.
        Message msg = handler.obtainMessage(RingHandler.MSG_ID_SET_STAGE, stage);
        msg.sendToTarget();
    }

    public void setStage(Stage stage, int pivotX, int pivotY) {
        Message msg = handler.obtainMessage(RingHandler.MSG_ID_SET_STAGE, pivotX, pivotY, stage);
        msg.sendToTarget();
    }

    private class RingHandler extends Handler {
        private static final int MSG_ID_SET_STAGE = 1;
        private static final int MSG_ID_SCALE_DOWNS = 2;
        private static final int MSG_ID_ROTATES = 3;
        private static final int MSG_ID_TRANSLATE = 4;
        private static final int MSG_ID_FADEOUT_DIE = 5;

        Stage stage;
        Random random;

        /**
         * super() binds the handler to the looper of the thread that builds UiCamRing, so that
         * thread must have a looper and may touch the views.
         */
        public RingHandler() {
            super();

            stage = Stage.Hiding;
            random = new Random();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_SET_STAGE:
                    // Every stage request first cancels the pending random move, which ends the
                    // Processing loop unless this request starts it again.
                    removeMessages(MSG_ID_TRANSLATE);
                    Stage nextStage = (Stage) msg.obj;
                    // A request that matches no branch is ignored; for example, Hiding to
                    // Processing changes nothing.
                    if (stage == Stage.Hiding && nextStage == Stage.Focusing) {
                        sendMessage(obtainMessage(MSG_ID_SCALE_DOWNS, 0, 0));
                        // Rotation starts 650 ms later, 150 ms after the 500 ms scale-in ends.
                        sendMessageDelayed(obtainMessage(MSG_ID_ROTATES, 0, 0), DURATION_SCALE + 150);
                        imageViews[3].setVisibility(View.VISIBLE);

                        int pivotX = msg.arg1;
                        int pivotY = msg.arg2;
                        // The container is shifted by half the screen size so its middle lands on
                        // the pivot; on a 1080x1920 screen, pivot (300, 800) gives x = -240 and y
                        // = -160.
                        if (pivotX > 0 && pivotY > 0) {
                            container.setX(pivotX - screenSize.x / 2);
                            container.setY(pivotY - screenSize.y / 2);
                        }
                        else {
                            container.setX(0);
                            container.setY(0);
                        }
                        container.setVisibility(View.VISIBLE);

                        stage = nextStage;
                    }
                    else if (stage == Stage.Focusing) {
                        // Focusing to Processing keeps the rings showing and starts their random
                        // moves; any other next stage hides them.
                        if (nextStage != Stage.Processing)
                            HideRings();
                        else
                            sendEmptyMessage(MSG_ID_TRANSLATE);
                        stage = nextStage;
                    }
                    else if (stage == Stage.Processing && nextStage == Stage.Leaving) {
                        // Scale and rotate steps may still be pending if Leaving comes soon after
                        // Focusing; they are cancelled so they cannot restart the rings mid-fade.
                        removeMessages(MSG_ID_SCALE_DOWNS);
                        removeMessages(MSG_ID_ROTATES);
                        for (int i = 0; i < 3; ++i) {
                            imageViews[i].startAnimation(aniFadeout);
                        }
                        // Hiding waits for the 200 ms fade. The stage check in that step ignores
                        // it if the stage has changed by then.
                        sendEmptyMessageDelayed(MSG_ID_FADEOUT_DIE, DURATION_FADEOUT);
                        stage = nextStage;
                    }
                    else if (stage == Stage.Leaving) {
                        removeMessages(MSG_ID_FADEOUT_DIE);
                        HideRings();
                        stage = Stage.Hiding;
                        // A copy is re-posted because the original message is recycled after
                        // handling; from Hiding, only a Focusing request then takes effect.
                        sendMessage(Message.obtain(msg));  // handle the request again from the hidden stage
                    }
                    break;

                case MSG_ID_SCALE_DOWNS:
                    for (int i = 0; i < 3; ++i) {
                        imageViews[i].startAnimation(aniScaleDowns[i]);
                    }
                    break;

                case MSG_ID_ROTATES:
                    imageViews[0].startAnimation(aniClockwise);
                    imageViews[1].startAnimation(aniCClockwise);
                    imageViews[2].startAnimation(aniClockwise);
                    imageViews[3].setVisibility(View.INVISIBLE);
                    break;

                case MSG_ID_TRANSLATE:
                    for (int i = 0; i < 3; ++i) {
                        Animation anim = CreateRandomTranslateAnimation(offsets[i], false);
                        imageViews[i].startAnimation(anim);
                    }
                    // The next move is due 1.1 s later, 100 ms after this one ends, and the chain
                    // runs until MSG_ID_TRANSLATE is removed.
                    sendEmptyMessageDelayed(MSG_ID_TRANSLATE, DURATION_TRANSLATE + 100);
                    break;

                case MSG_ID_FADEOUT_DIE:
                    if (stage == Stage.Leaving) {
                        HideRings();
                        stage = Stage.Hiding;
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }

        private Animation CreateRandomTranslateAnimation(Point offset, boolean backToCenter) {
            // Targets fall in [-max, max) on each axis, with max a quarter of the smaller screen
            // side; 1080 wide gives -270 to 269.
            int maxValue = Math.min(screenSize.x, screenSize.y) / 4;
            int toX = random.nextInt(maxValue * 2) - maxValue;
            int toY = random.nextInt(maxValue * 2) - maxValue;

            if (backToCenter)
            {
                toX = 0;
                toY = 0;
            }
            // The move starts from the stored offset, and the offset is updated at once; fillAfter
            // holds the ring at its end position until the next move.
            TranslateAnimation anim = new TranslateAnimation(offset.x, toX, offset.y, toY);
            offset.x = toX;
            offset.y = toY;
            anim.setDuration(backToCenter ? DURATION_FADEOUT : DURATION_TRANSLATE);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateInterpolator());

            return anim;
        }

        /**
         * Only rings 1 to 3 lose their animations; ring4 disappears with the container but keeps
         * its own visibility.
         */
        private void HideRings() {
            for (int i = 0; i < 3; ++i) {
                imageViews[i].setAnimation(null);
            }
            container.setVisibility(View.INVISIBLE);
        }
    }
}
