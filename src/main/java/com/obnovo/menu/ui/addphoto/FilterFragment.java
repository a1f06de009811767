/*
 * Shows a row of twelve filter buttons for the photo editor in PhotoEditActivity, applies the
 * chosen filter through that activity, and highlights the chosen button. onCreateView finds the
 * views and restores the stored filter index through setUpButton. It then wires each button to a
 * filter call on the activity, followed by setUpButton with that button's index. onResume fills
 * the eleven effect thumbnails in three delayed batches and caches each bitmap in a field, so
 * later resumes reuse it. The boolResume flag, cleared in onPause, makes batches that fire after a
 * pause do nothing. setUpButton both persists the index through AppPreferencesHelper and redraws
 * the selection, so it may only run once the views have been found.
 */
package com.obnovo.menu.ui.addphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;

public class FilterFragment extends Fragment {

    /**
     * Set to true in onResume and false in onPause. The delayed thumbnail batches check it before
     * doing anything.
     */
    public boolean boolResume = false;

    /**
     * One selection bar per button, paired by suffix (viewM4Bar goes with btnEffectM4).
     * setUpButton hides all of them and then shows at most one, the bar of the selected button.
     */
    public View viewNoneBar, viewM11Bar, viewM10Bar, viewM6Bar, viewM4Bar, viewM1Bar, viewM7Bar, viewM8Bar, viewM5Bar, viewM3Bar, viewM9Bar, viewM2Bar;

    /**
     * The None button plus eleven effect buttons. The suffix does not match the filter a button
     * applies or its selection index: btnEffectM1 applies WYY1 with index 10, and btnEffectM11
     * applies grayscale with index 2. The click listeners in onCreateView and the switch in
     * setUpButton hold the real mapping.
     */
    public ImageButton btnEffectNone, btnEffectM11, btnEffectM10, btnEffectM6, btnEffectM4, btnEffectM1, btnEffectM7, btnEffectM8, btnEffectM5, btnEffectM3, btnEffectM9, btnEffectM2;
    /**
     * Labels under the buttons, paired by suffix with btnEffectM-n. Unselected labels are drawn
     * half-transparent white and the selected one opaque white.
     */
    public TextView tvNone,tvM1, tvM2, tvM3, tvM4, tvM5, tvM6, tvM7, tvM8, tvM9, tvM10, tvM11;

    public boolean boolQueryXmas2017 = false;
    public String strXmas2017 = "";

    public Context mContext;

    /**
     * Cached effect thumbnails, one per effect button. Null means not fetched yet, or that the
     * activity's getter returned null, in which case the next onResume asks again. Once non-null,
     * a bitmap is reused for the life of this fragment instance and never fetched again.
     */
    public Bitmap kuwaharaBitmap, grayscaleBitmap, gua1Bitmap, gua2Bitmap,
            wyy1Bitmap, wyy2Bitmap, wyy3Bitmap, wyy4Bitmap, wyy5Bitmap, wyy6Bitmap, wyy7Bitmap;

    /**
     * Mirrors the last index passed to setUpButton. The parameter of that method has the same
     * name, so it must assign through this.selectIndex.
     */
    public int selectIndex = 0;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay and must not take arguments.
     */
    public FilterFragment() {
    }

    @Override
    public void onAttach(Context mContext){
        super.onAttach(mContext);
        // Stored here because onAttach runs before onCreateView and onResume. Every later call
        // casts this context to PhotoEditActivity, so attaching the fragment to any other host
        // throws ClassCastException at the first such cast.
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Inflating with true would attach it twice.
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);

        // Every view lookup must finish before setUpButton runs below, since that method touches
        // all twelve bars, buttons and labels and a null field would throw NullPointerException.
        viewNoneBar = (View)rootView.findViewById(R.id.view_filter_bar_none);
        viewM11Bar = (View)rootView.findViewById(R.id.view_filter_bar_m11);
        viewM10Bar = (View)rootView.findViewById(R.id.view_filter_bar_m10);
        viewM6Bar = (View)rootView.findViewById(R.id.view_filter_bar_m6);
        viewM4Bar = (View)rootView.findViewById(R.id.view_filter_bar_m4);
        viewM1Bar = (View)rootView.findViewById(R.id.view_filter_bar_m1);
        viewM7Bar = (View)rootView.findViewById(R.id.view_filter_bar_m7);
        viewM8Bar =(View)rootView.findViewById(R.id.view_filter_bar_m8);
        viewM5Bar = (View)rootView.findViewById(R.id.view_filter_bar_m5);
        viewM3Bar = (View)rootView.findViewById(R.id.view_filter_bar_m3);
        viewM9Bar = (View)rootView.findViewById(R.id.view_filter_bar_m9);
        viewM2Bar = (View)rootView.findViewById(R.id.view_filter_bar_m2);

        btnEffectNone = (ImageButton)rootView.findViewById(R.id.button_filter_none);
        btnEffectM11 = (ImageButton)rootView.findViewById(R.id.button_filter_m11);
        btnEffectM10 = (ImageButton)rootView.findViewById(R.id.button_filter_m10);
        btnEffectM6 = (ImageButton)rootView.findViewById(R.id.button_filter_m6);
        btnEffectM4 = (ImageButton)rootView.findViewById(R.id.button_filter_m4);
        btnEffectM1 = (ImageButton)rootView.findViewById(R.id.button_filter_m1);
        btnEffectM7 = (ImageButton)rootView.findViewById(R.id.button_filter_m7);
        btnEffectM8 = (ImageButton)rootView.findViewById(R.id.button_filter_m8);
        btnEffectM5 = (ImageButton)rootView.findViewById(R.id.button_filter_m5);
        btnEffectM3 = (ImageButton)rootView.findViewById(R.id.button_filter_m3);
        btnEffectM9 = (ImageButton)rootView.findViewById(R.id.button_filter_m9);
        btnEffectM2 = (ImageButton)rootView.findViewById(R.id.button_filter_m2);

        tvNone = (TextView)rootView.findViewById(R.id.tv_filter_none);
        tvM1 = (TextView)rootView.findViewById(R.id.tv_filter_m1);
        tvM2 = (TextView)rootView.findViewById(R.id.tv_filter_m2);
        tvM3 = (TextView)rootView.findViewById(R.id.tv_filter_m3);
        tvM4 = (TextView)rootView.findViewById(R.id.tv_filter_m4);
        tvM5 = (TextView)rootView.findViewById(R.id.tv_filter_m5);
        tvM6 = (TextView)rootView.findViewById(R.id.tv_filter_m6);
        tvM7 = (TextView)rootView.findViewById(R.id.tv_filter_m7);
        tvM8 = (TextView)rootView.findViewById(R.id.tv_filter_m8);
        tvM9 = (TextView)rootView.findViewById(R.id.tv_filter_m9);
        tvM10 = (TextView)rootView.findViewById(R.id.tv_filter_m10);
        tvM11 = (TextView)rootView.findViewById(R.id.tv_filter_m11);

        // Restores the selection saved by the previous setUpButton call. setUpButton writes the
        // same value back, so restoring leaves the stored index unchanged. A stored value with no
        // case in setUpButton's switch, such as 0, leaves no button highlighted.
        int indexFilter = AppPreferencesHelper.getPrefFilterIndex();
        setUpButton(indexFilter);

        // The None thumbnail is fetched once per created view, right away. The effect thumbnails
        // wait for the delayed batches in onResume. If the activity returns null, the button keeps
        // the image set by the layout.
        Bitmap bitmapFilterThumbnail = ((PhotoEditActivity)mContext).filterThumbnailNone();
        if (bitmapFilterThumbnail != null) {
            btnEffectNone.setImageBitmap(bitmapFilterThumbnail);
        }
        // Each listener follows the same order: report the label, ask the activity to apply the
        // filter, then highlight the button with its index. Here the reset filter maps to index 1.
        btnEffectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Reset Button");
                ((PhotoEditActivity)mContext).filterReset();
                setUpButton(1);
            }
        });

        // Grayscale filter; selection index 2.
        btnEffectM11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Grayscale Button");
                ((PhotoEditActivity)mContext).filterGrayscale();
                setUpButton(2);
            }
        });

        // Kuwahara filter; selection index 5.
        btnEffectM10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Kuwahara Button");
                ((PhotoEditActivity)mContext).filterKuwahara();
                setUpButton(5);
            }
        });

        // Gua1 filter with the fixed arguments 1.0f and true; selection index 3. The same argument
        // pair is passed by every Gua and WYY listener below.
        btnEffectM6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("GUA1 Button");
                ((PhotoEditActivity)mContext).filterGua1(1.0f, true);
                setUpButton(3);
            }
        });

        // Gua2 filter; selection index 7.
        btnEffectM4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("GUA2 Button");
                ((PhotoEditActivity)mContext).filterGua2(1.0f, true);
                setUpButton(7);
            }
        });

        // WYY1 through WYY7 map to indices 10 through 16 in order, on buttons M1, M7, M8, M5, M3,
        // M9 and M2 respectively.
        btnEffectM1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY1 Button");
                ((PhotoEditActivity)mContext).filterWYY1(1.0f, true);
                setUpButton(10);
            }
        });

        btnEffectM7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY2 Button");
                ((PhotoEditActivity)mContext).filterWYY2(1.0f, true);
                setUpButton(11);
            }
        });

        btnEffectM8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY3 Button");
                ((PhotoEditActivity)mContext).filterWYY3(1.0f, true);
                setUpButton(12);
            }
        });

        btnEffectM5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY4 Button");
                ((PhotoEditActivity)mContext).filterWYY4(1.0f, true);
                setUpButton(13);
            }
        });

        btnEffectM3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY5 Button");
                ((PhotoEditActivity)mContext).filterWYY5(1.0f, true);
                setUpButton(14);
            }
        });

        btnEffectM9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY6 Button");
                ((PhotoEditActivity)mContext).filterWYY6(1.0f, true);
                setUpButton(15);
            }
        });

        btnEffectM2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("WYY7 Button");
                ((PhotoEditActivity)mContext).filterWYY7(1.0f, true);
                setUpButton(16);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before any batch is scheduled, so a batch that fires while the fragment is still
        // resumed sees true.
        boolResume = true;

        // A Handler built with no arguments uses the current thread's Looper. Fragment lifecycle
        // callbacks run on the main thread, so this batch, including the activity's getter calls,
        // also runs on the main thread after the delay. Spreading the eleven getters over three
        // batches spreads that work over time instead of doing it all at once.
        final Handler handler1 = new Handler();
        // The first batch, run 500 ms after resume, covers buttons M1, M2, M3 and M4 (WYY1, WYY7,
        // WYY5 and Gua2).
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pending runnables are not removed in onPause, so this check is what keeps a
                // batch from fetching or drawing after a pause. A batch skipped this way is
                // scheduled again by the next onResume.
                if (boolResume) {
                    // Fetches only when nothing is cached. If the getter returns null, the field
                    // stays null and the button keeps its current image until a later resume
                    // retries.
                    if (wyy1Bitmap == null) {
                        wyy1Bitmap = ((PhotoEditActivity)mContext).getWYY1Image();
                        if (wyy1Bitmap != null) {
                            // Posting to the button queues the image change on the button's own
                            // message queue instead of setting it inside the fetch step.
                            btnEffectM1.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM1.setImageBitmap(wyy1Bitmap);
                                }
                            });
                        }
                    } else {
                        // Cached bitmaps are posted again here even though the code at the end of
                        // onResume has already set them. Setting the same bitmap twice has no
                        // visible effect.
                        btnEffectM1.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM1.setImageBitmap(wyy1Bitmap);
                            }
                        });
                    }

                    if (wyy7Bitmap == null) {
                        wyy7Bitmap = ((PhotoEditActivity)mContext).getWYY7Image();
                        if (wyy7Bitmap != null) {
                            btnEffectM2.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM2.setImageBitmap(wyy7Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM2.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM2.setImageBitmap(wyy7Bitmap);
                            }
                        });
                    }

                    if (wyy5Bitmap == null) {
                        wyy5Bitmap = ((PhotoEditActivity)mContext).getWYY5Image();
                        if (wyy5Bitmap != null) {
                            btnEffectM3.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM3.setImageBitmap(wyy5Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM3.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM3.setImageBitmap(wyy5Bitmap);
                            }
                        });
                    }

                    if (gua2Bitmap == null) {
                        gua2Bitmap = ((PhotoEditActivity)mContext).getGua2Image();
                        if (gua2Bitmap != null) {
                            btnEffectM4.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM4.setImageBitmap(gua2Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM4.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM4.setImageBitmap(gua2Bitmap);
                            }
                        });
                    }
                }
            }
        }, 500);

        final Handler handler2 = new Handler();
        // The second batch, run 3000 ms after resume, covers buttons M5, M6, M7 and M8 (WYY4,
        // Gua1, WYY2 and WYY3), using the same fetch-or-reuse pattern as the first.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (boolResume) {
                    if (wyy4Bitmap == null) {
                        wyy4Bitmap = ((PhotoEditActivity)mContext).getWYY4Image();
                        if (wyy4Bitmap != null) {
                            btnEffectM5.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM5.setImageBitmap(wyy4Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM5.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM5.setImageBitmap(wyy4Bitmap);
                            }
                        });
                    }

                    if (gua1Bitmap == null) {
                        gua1Bitmap = ((PhotoEditActivity)mContext).getGua1Image();
                        if (gua1Bitmap != null) {
                            btnEffectM6.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM6.setImageBitmap(gua1Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM6.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM6.setImageBitmap(gua1Bitmap);
                            }
                        });
                    }

                    if (wyy2Bitmap == null) {
                        wyy2Bitmap = ((PhotoEditActivity)mContext).getWYY2Image();
                        if (wyy2Bitmap != null) {
                            btnEffectM7.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM7.setImageBitmap(wyy2Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM7.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM7.setImageBitmap(wyy2Bitmap);
                            }
                        });
                    }

                    if (wyy3Bitmap == null) {
                        wyy3Bitmap = ((PhotoEditActivity)mContext).getWYY3Image();
                        if (wyy3Bitmap != null) {
                            btnEffectM8.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM8.setImageBitmap(wyy3Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM8.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM8.setImageBitmap(wyy3Bitmap);
                            }
                        });
                    }
                }
            }
        }, 3000);

        final Handler handler3 = new Handler();
        // The third batch, run 5000 ms after resume, covers buttons M9, M11 and M10 (WYY6,
        // grayscale and Kuwahara).
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (boolResume) {
                    if (wyy6Bitmap == null) {
                        wyy6Bitmap = ((PhotoEditActivity)mContext).getWYY6Image();
                        if (wyy6Bitmap != null) {
                            btnEffectM9.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM9.setImageBitmap(wyy6Bitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM9.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM9.setImageBitmap(wyy6Bitmap);
                            }
                        });
                    }

                    if (grayscaleBitmap == null) {
                        grayscaleBitmap = ((PhotoEditActivity)mContext).getGrayScaleImage();
                        if (grayscaleBitmap != null) {
                            btnEffectM11.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM11.setImageBitmap(grayscaleBitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM11.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM11.setImageBitmap(grayscaleBitmap);
                            }
                        });
                    }

                    if (kuwaharaBitmap == null) {
                        kuwaharaBitmap = ((PhotoEditActivity)mContext).getKuwaharaImage();
                        if (kuwaharaBitmap != null) {
                            btnEffectM10.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnEffectM10.setImageBitmap(kuwaharaBitmap);
                                }
                            });
                        }
                    } else {
                        btnEffectM10.post(new Runnable() {
                            @Override
                            public void run() {
                                btnEffectM10.setImageBitmap(kuwaharaBitmap);
                            }
                        });
                    }
                }
            }
        }, 5000);

        // These lines run right away, before any delayed batch. On a later resume they show every
        // cached thumbnail at once, so the buttons need not wait 500 to 5000 ms. On the first
        // resume all fields are still null and nothing changes here.
        if (grayscaleBitmap != null) {
            btnEffectM11.setImageBitmap(grayscaleBitmap);
        }

        if (kuwaharaBitmap != null) {
            btnEffectM10.setImageBitmap(kuwaharaBitmap);
        }

        if (gua1Bitmap != null) {
            btnEffectM6.setImageBitmap(gua1Bitmap);
        }

        if (gua2Bitmap != null) {
            btnEffectM4.setImageBitmap(gua2Bitmap);
        }

        if (wyy1Bitmap != null) {
            btnEffectM1.setImageBitmap(wyy1Bitmap);
        }

        if (wyy2Bitmap != null) {
            btnEffectM7.setImageBitmap(wyy2Bitmap);
        }

        if (wyy3Bitmap != null) {
            btnEffectM8.setImageBitmap(wyy3Bitmap);
        }

        if (wyy4Bitmap != null) {
            btnEffectM5.setImageBitmap(wyy4Bitmap);
        }

        if (wyy5Bitmap != null) {
            btnEffectM3.setImageBitmap(wyy5Bitmap);
        }

        if (wyy6Bitmap != null) {
            btnEffectM9.setImageBitmap(wyy6Bitmap);
        }

        if (wyy7Bitmap != null) {
            btnEffectM2.setImageBitmap(wyy7Bitmap);
        }
    }

    /**
     * Persists the index, then resets all twelve buttons to the unselected look, then highlights
     * the one that matches. Because everything is reset first, at most one button stays
     * highlighted. For example, selectIndex 7 makes viewM4Bar visible, gives btnEffectM4 the
     * after-click background and turns tvM4 opaque white, while the other eleven keep hidden bars
     * and half-transparent labels.
     */
    private void setUpButton(int selectIndex) {

        // Writing here, before any view work, means every click and the restore in onCreateView
        // all leave the stored index equal to the last selection, so the next created view starts
        // from it.
        AppPreferencesHelper.setPrefFilterIndex(selectIndex);

        // Keeps the index readable from outside through the public field after each selection.
        this.selectIndex = selectIndex;

        viewNoneBar.setVisibility(View.GONE);
        viewM11Bar.setVisibility(View.GONE);
        viewM10Bar.setVisibility(View.GONE);
        viewM6Bar.setVisibility(View.GONE);
        viewM4Bar.setVisibility(View.GONE);
        viewM1Bar.setVisibility(View.GONE);
        viewM7Bar.setVisibility(View.GONE);
        viewM8Bar.setVisibility(View.GONE);
        viewM5Bar.setVisibility(View.GONE);
        viewM3Bar.setVisibility(View.GONE);
        viewM9Bar.setVisibility(View.GONE);
        viewM2Bar.setVisibility(View.GONE);

        // Alpha is reset to full opacity on all buttons. The selected case sets the same value, so
        // selection is shown by the bar, the background and the label color, not by alpha.
        btnEffectNone.setAlpha(1.0f);
        btnEffectM11.setAlpha(1.0f);
        btnEffectM10.setAlpha(1.0f);
        btnEffectM6.setAlpha(1.0f);
        btnEffectM4.setAlpha(1.0f);
        btnEffectM1.setAlpha(1.0f);
        btnEffectM7.setAlpha(1.0f);
        btnEffectM8.setAlpha(1.0f);
        btnEffectM5.setAlpha(1.0f);
        btnEffectM3.setAlpha(1.0f);
        btnEffectM9.setAlpha(1.0f);
        btnEffectM2.setAlpha(1.0f);

        // An ARGB string whose alpha byte 0x80 gives about half opacity, making unselected labels
        // dimmer than the selected label's opaque white.
        tvNone.setTextColor(Color.parseColor("#80ffffff"));
        tvM1.setTextColor(Color.parseColor("#80ffffff"));
        tvM2.setTextColor(Color.parseColor("#80ffffff"));
        tvM3.setTextColor(Color.parseColor("#80ffffff"));
        tvM4.setTextColor(Color.parseColor("#80ffffff"));
        tvM5.setTextColor(Color.parseColor("#80ffffff"));
        tvM6.setTextColor(Color.parseColor("#80ffffff"));
        tvM7.setTextColor(Color.parseColor("#80ffffff"));
        tvM8.setTextColor(Color.parseColor("#80ffffff"));
        tvM9.setTextColor(Color.parseColor("#80ffffff"));
        tvM10.setTextColor(Color.parseColor("#80ffffff"));
        tvM11.setTextColor(Color.parseColor("#80ffffff"));

        // Every button gets the normal background back before the switch below swaps in the
        // after-click background on the chosen one.
        btnEffectNone.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM11.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM10.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM6.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM4.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM1.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM7.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM8.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM5.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM3.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM9.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));
        btnEffectM2.setBackground(getResources().getDrawable(R.drawable.ic_filter_button));

        // Only the indices 1, 2, 3, 5, 7 and 10 through 16 have cases. There is no default branch,
        // so any other value leaves everything in the unselected state reset above.
        switch (selectIndex) {
            case 1:
                viewNoneBar.setVisibility(View.VISIBLE);
                btnEffectNone.setAlpha(1.0f);
                btnEffectNone.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvNone.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                viewM11Bar.setVisibility(View.VISIBLE);
                btnEffectM11.setAlpha(1.0f);
                btnEffectM11.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM11.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 3:
                viewM6Bar.setVisibility(View.VISIBLE);
                btnEffectM6.setAlpha(1.0f);
                btnEffectM6.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM6.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 5:
                viewM10Bar.setVisibility(View.VISIBLE);
                btnEffectM10.setAlpha(1.0f);
                btnEffectM10.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM10.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 7:
                viewM4Bar.setVisibility(View.VISIBLE);
                btnEffectM4.setAlpha(1.0f);
                btnEffectM4.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM4.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 10:
                viewM1Bar.setVisibility(View.VISIBLE);
                btnEffectM1.setAlpha(1.0f);
                btnEffectM1.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM1.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 11:
                viewM7Bar.setVisibility(View.VISIBLE);
                btnEffectM7.setAlpha(1.0f);
                btnEffectM7.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM7.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 12:
                viewM8Bar.setVisibility(View.VISIBLE);
                btnEffectM8.setAlpha(1.0f);
                btnEffectM8.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM8.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 13:
                viewM5Bar.setVisibility(View.VISIBLE);
                btnEffectM5.setAlpha(1.0f);
                btnEffectM5.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM5.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 14:
                viewM3Bar.setVisibility(View.VISIBLE);
                btnEffectM3.setAlpha(1.0f);
                btnEffectM3.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM3.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 15:
                viewM9Bar.setVisibility(View.VISIBLE);
                btnEffectM9.setAlpha(1.0f);
                btnEffectM9.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM9.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 16:
                viewM2Bar.setVisibility(View.VISIBLE);
                btnEffectM2.setAlpha(1.0f);
                btnEffectM2.setBackground(getResources().getDrawable(R.drawable.ic_filter_button_after_click));
                tvM2.setTextColor(Color.parseColor("#ffffff"));
                break;
        }

    }

    @Override
    public void onPause() {
        // Cleared before calling super.onPause, so batches that fire later see false and skip both
        // fetching and drawing.
        boolResume = false;
        super.onPause();
    }

    public final void SendGoogleAnalytics(String strActivitySource){
    }
}
