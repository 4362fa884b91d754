/*
 * Hosts the snake game board with score, high score and duration labels and play/pause and restart
 * buttons, and ties them to the host's plugin lifecycle. Listeners registered on SnakeView in
 * initView keep the labels current and switch the play/pause icon. When the game ends, a centred
 * score dialog is placed over the board and the board is dimmed. onResume hands scoreHandler to
 * the saved-state restore; once that handler gets a what 0 message it fills the labels and sets
 * scoreLoaded, and onPause saves only after that. A tutorial overlay is scheduled while the stored
 * first-start flag is still true.
 */
package com.brinedor.snakegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvolio.lockerboxlib.plugin.PluginCallback;
import com.welvolio.lockerboxlib.plugin.PluginLifecycle;

import java.util.Map;

import zhy.com.highlight.HighLight;

public class ControlView extends RelativeLayout implements View.OnClickListener,PluginLifecycle {
    private SnakeView snakeView;
    private TextView scoreView, highScoreView, durationView;
    private ImageButton playPauseButton, restartButton;
    private SharedPreferences prefs;
    /**
     * Best score on screen: it starts from prefs, rises live as food is eaten, and is replaced by
     * the restored value in scoreHandler.
     */
    private int highScore;
    /**
     * Stays false until scoreHandler handles a restore message, and onPause skips saving while it
     * is false.
     */
    private boolean scoreLoaded;
    /**
     * Read from prefs in initView and cleared in memory on the first onResume, so each view
     * schedules the tutorial at most once.
     */
    private boolean firstStart;
    /**
     * The most recently inflated score dialog, or null before the first one. It is kept after
     * removal, so callers check isShown before treating it as open.
     */
    private View dialogView;
    private Context context;
    protected PluginCallback pluginCallback = null;

    private boolean pendingFlag = false;
    protected SimpleDraweeView containerBackground = null;
    private HighLight highLight;

    public ControlView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Every constructor ends here. Prefs are opened and the layout inflated first, because the
     * listeners and the stored high score below use those fields.
     */
    private void initView() {
        Log.i("ControlView", "initView");

        prefs = context.getSharedPreferences("lockerbox_snakegame", Context.MODE_PRIVATE);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View container = layoutInflater.inflate(R.layout.layout_game, this, true);
        snakeView = (SnakeView) container.findViewById(R.id.snakeView);
        scoreView = (TextView) container.findViewById(R.id.textView_score);
        highScoreView = (TextView) container.findViewById(R.id.highscore);
        durationView = (TextView) container.findViewById(R.id.textView_duration);
        playPauseButton = (ImageButton) container.findViewById(R.id.playpause);
        restartButton = (ImageButton) container.findViewById(R.id.restart);


        snakeView.setOnSnakeSecondPassedListener(new SnakeView.OnSnakeSecondPassedListener() {
            @Override
            public void onSecondPassed(int second) {
                durationView.setText(Utility.formatDuration(context, second));
            }
        });

        snakeView.setOnSnakeFoodEatenListener(new SnakeView.OnSnakeFoodEatenListener() {
            @Override
            public void onFoodEaten(int score) {
                // Only a strictly higher score replaces the best: with a best of 12, a score of 12
                // leaves it unchanged and 13 updates both labels. Nothing is persisted here;
                // onPause saves it.
                if (score > highScore) {
                    highScore = score;
                    highScoreView.setText("" + highScore);
                }
                scoreView.setText("" + score);

            }
        });

        snakeView.setOnSnakeModeChangedListener(new SnakeView.OnSnakeModeChangedListener() {
            @Override
            public void onModeChanged(int mode) {
                // Any mode other than these three leaves the UI unchanged.
                switch (mode) {
                    case SnakeView.MODE_RUNNING:
                        if (playPauseButton != null)
                            playPauseButton.setImageResource(R.drawable.ic_pause);
                        break;
                    case SnakeView.MODE_PAUSED:
                        if (playPauseButton != null)
                            playPauseButton.setImageResource(R.drawable.ic_play);
                        break;
                    case SnakeView.MODE_OVER:
                        showScoreDialog();
                        if (playPauseButton != null)
                            playPauseButton.setImageResource(R.drawable.ic_play);
                        break;
                }
            }
        });

        snakeView.setOnSnakeRestartedListener(new SnakeView.OnSnakeRestartedListener() {
            @Override
            public void onRestarted() {
                scoreView.setText("0");
                durationView.setText("00:00");
            }
        });

        playPauseButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);


        // Defaults to 0 when nothing is stored yet.
        highScore = prefs.getInt("snake_highscore", 0);
        highScoreView.setText("" + highScore);

        firstStart = prefs.getBoolean("snake_firststart", true);
        Log.i("first==", "" + firstStart);
    }

    private void showScoreDialog() {
        // A new dialog is built only when none is currently showing, so repeated game-over
        // callbacks or play presses do not stack dialogs. A removed dialog reports not shown and
        // gets replaced.
        if (dialogView == null || !dialogView.isEnabled() || !dialogView.isShown()) {
            // Inflated against this layout without attaching, so the addView below attaches it
            // with the centred parameters.
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_score, this, false);
            ((TextView) dialogView.findViewById(R.id.dialog_textView_score)).setText("" + snakeView.getScore());
            ((TextView) dialogView.findViewById(R.id.dialog_textView_length)).setText(String.valueOf(snakeView.getLength()));
            ((TextView) dialogView.findViewById(R.id.dialog_textView_duration)).setText(Utility.formatDuration(context, snakeView.getDuration()));
            Button btnok = (Button) dialogView.findViewById(R.id.btnok);
            Button btnPlayAgain = (Button) dialogView.findViewById(R.id.playagain);
            // Wrap-content size, centred, with 50 margins on each side. setMargins takes raw
            // pixels, not density-independent units.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);// 设置居中
            params.setMargins(50, 50, 50, 50);// 左上右下的顺序
            this.addView(dialogView, params);

            btnok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlView.this.removeView(dialogView);
                    snakeView.setAlpha(1f);
                }
            });

            btnPlayAgain.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlView.this.removeView(dialogView);
                    snakeView.restart();
                    snakeView.setAlpha(1f);
                }
            });

            // The board stays dimmed while the dialog is up. Both dialog buttons, and the restart
            // button, set it back to full opacity.
            snakeView.setAlpha(0.2f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playpause) {
            // In game-over mode the button only re-shows the score dialog. Restarting is left to
            // the dialog and the restart button.
            switch (snakeView.getMode()) {
                case SnakeView.MODE_RUNNING:
                    snakeView.setMode(SnakeView.MODE_PAUSED);
                    break;
                case SnakeView.MODE_PAUSED:
                    snakeView.setMode(SnakeView.MODE_RUNNING);
                    break;
                case SnakeView.MODE_OVER:
                    showScoreDialog();
                    break;
            }
        } else if (v.getId() == R.id.restart) {
            // An open dialog is removed first so it does not remain over the restarted board.
            if (dialogView != null && dialogView.isEnabled() && dialogView.isShown()) {
                ControlView.this.removeView(dialogView);
                snakeView.setAlpha(1f);
            }
            snakeView.restart();
        }
    }


    public void setContainerBackground(SimpleDraweeView containerBackground) {
        this.containerBackground = containerBackground;
    }


    /**
     * Any exception while building the overlay is only printed. The preference is written only
     * after the overlay call returns, so a failure leaves the stored flag true and a later view
     * will try again.
     */
    private void showTutorial() {
        try {
            highLight = new HighLight(context)
                    .a(findViewById(R.id.container))
                    .a(R.id.tip, R.layout.tip_help, new HighLight.c_2() {
                        @Override
                        public void a(float rightMargin, float bottomMargin, RectF rectF, HighLight.a_2 marginInfo) {
                            // Positions the tip from the highlighted rect: one margin field is
                            // zeroed and the other set to the rect's bottom edge. For example, top
                            // 100 and height 40 give 140.
                            marginInfo.c = 0f;
                            marginInfo.a = rectF.top + rectF.height();
                        }
                    }).a(new HighLight.b_2(){
                        @Override
                        public void a() {

                        }
                    });
            highLight.b();
            prefs.edit().putBoolean("snake_firststart", false).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        Log.i("ControlView", "onCreate");
    }

    @Override
    public void onResume() {
        Log.i("ControlView", "onResume");
        // scoreHandler is passed in here; its what 0 message is what marks the restore as
        // complete.
        snakeView.restoreState(prefs, scoreHandler);

        // The in-memory flag stops a second run on this view; showTutorial stores it for later
        // views once the tutorial has shown.
        if (firstStart) {
            // Deferred by 200 ms on this view's message queue rather than run inside onResume.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 200);

            firstStart = false;
        }
    }

    @Override
    public void onPause() {
        Log.i("ControlView", "onPause");
        // Only a running game is paused; paused or finished games keep their mode.
        if (snakeView.getMode() == SnakeView.MODE_RUNNING) {
            snakeView.setMode(SnakeView.MODE_PAUSED);
        }

        // Saving waits for the restore to complete, so a pause that arrives earlier writes
        // nothing.
        if (scoreLoaded) {
            SharedPreferences.Editor editor = prefs.edit();
            snakeView.saveState(editor, highScore);
        } else {
            Log.i("snake==", "not reStore Done");
        }

    }

    /**
     * Created during field initialisation with no looper argument, so it runs on the thread that
     * constructs the view. It updates views, so that must be the UI thread.
     */
    private Handler scoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                Map<String, String> data = (Map<String, String>) msg.obj;
                // The map must hold numeric strings under highscore and duration; a missing key or
                // non-numeric text makes Integer.parseInt throw. The in-memory best is replaced
                // outright, even if it was higher.
                highScore = Integer.parseInt(data.get("highscore"));
                scoreView.setText(data.get("score"));
                highScoreView.setText("" + highScore);
                durationView.setText(Utility.formatDuration(context, Integer.parseInt(data.get("duration"))));

                // A restored finished game re-shows its score dialog.
                if (snakeView.getMode() == SnakeView.MODE_OVER) {
                    showScoreDialog();
                }
                Log.i("getMode==", "" + snakeView.getMode());
                snakeView.invalidate();
                // Set last, after the labels are filled; from here on onPause may save.
                scoreLoaded = true;
            }
        }
    };


}
