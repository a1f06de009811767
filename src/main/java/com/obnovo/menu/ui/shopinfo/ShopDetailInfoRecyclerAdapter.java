/*
 * Binds each ShopDetailInfo in a linked list to one shop-detail row. The item's content type (0 to
 * 5) picks the icon, text color, line limit, divider, background and whether a nested periods list
 * shows. Row taps go to the hosting ShopInfoActivity by type, and long presses on types 0 and 1
 * copy the row text to the clipboard. The expand arrow toggles type 2 (animated height of the
 * periods list) or type 3 (full or one-line text). The expand and animation flags live on the
 * adapter, not on the items, and the click and long-click handlers cast the context to
 * ShopInfoActivity, so it must be one.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.LinkedList;

public class ShopDetailInfoRecyclerAdapter extends RecyclerView.Adapter<ShopDetailInfoRecyclerAdapter.ViewHolder> {

    /**
     * Caches the row's child views once per inflated layout, so binding only sets properties
     * instead of searching the view tree on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * ivPeriodExpand is the expand arrow for types 2 and 3, and for type 5 it is shown at a
         * fixed 270 degree rotation.
         */
        public ImageView ivIcon, ivPeriodExpand;
        public TextView tvContent;
        /**
         * Shown only for an expandable type 2 item; its height is set by hand between the item's
         * single-row height and its total height.
         */
        public RecyclerView periodRecyclerView;
        public View divideLine;
        public RelativeLayout contentLayout;

        public ViewHolder(View view) {
            super(view);

            this.ivIcon = view.findViewById(R.id.iv_shop_detail_info_list_icon);
            this.tvContent = view.findViewById(R.id.tv_shop_detail_info_list_content);
            this.divideLine = view.findViewById(R.id.view_shop_detail_info_divide);
            this.contentLayout = view.findViewById(R.id.linearLayout_shop_detail_info_content);
            this.periodRecyclerView = view.findViewById(R.id.recycler_shop_detail_info_period);
            this.ivPeriodExpand = view.findViewById(R.id.iv_shop_detail_info_expand);
        }
    }

    public Context mContext;
    /**
     * Stored by reference, not copied, so the caller's list is the one indexed by position; any
     * change to it needs the matching RecyclerView notify call.
     */
    public LinkedList<ShopDetailInfo> arrayList;
    public ShopDetailInfoRecyclerAdapter mAdapter;
    public Resources mResources;
    /**
     * Adapter-wide rather than per item, so every type 2 row binds and toggles against this one
     * flag; it flips only when a height animation ends.
     */
    public boolean boolPeriodExpand = false;
    /**
     * True while a period height animation runs; the arrow handler ignores taps until
     * onAnimationEnd clears it, so a tap cannot start a second animation on the same list.
     */
    public boolean boolPeriodAnimation = false;

    /**
     * Expanded state shared by all type 3 rows: true gives unlimited, unellipsized text, and false
     * gives one line ending in an ellipsis.
     */
    public boolean boolRangeFeeExpand = false;

    /**
     * The context is kept both for resources and colors and as the target of the ShopInfoActivity
     * casts in the click handlers.
     */
    public ShopDetailInfoRecyclerAdapter(Context context, LinkedList<ShopDetailInfo> infoArray) {
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = infoArray;
        this.mResources = context.getResources();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_shop_detail_info, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        // The type branches below set visibility, color, line limit and background each time
        // because holders are recycled across rows of different types, and a property not set
        // keeps the previous row's value.
        viewHolder.tvContent.setText(arrayList.get(position).getStrContent());

        // Type 0 allows two lines and hides the divider. Types 0, 1, 4 and 5 get the pressable
        // selector background, while types 2 and 3 clear it because the row click handler has no
        // action for them.
        if (arrayList.get(position).getContentType() == 0) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_location_blue);
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.grey999bb2));
            viewHolder.tvContent.setMaxLines(2);
            viewHolder.divideLine.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.periodRecyclerView.setVisibility(View.GONE);
            viewHolder.ivPeriodExpand.setVisibility(View.GONE);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.v16_selector_feed_button);
        } else if (arrayList.get(position).getContentType() == 1) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_phone_blue);
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.grey999bb2));
            viewHolder.tvContent.setMaxLines(1);
            viewHolder.divideLine.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.periodRecyclerView.setVisibility(View.GONE);
            viewHolder.ivPeriodExpand.setVisibility(View.GONE);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.v16_selector_feed_button);
        } else if (arrayList.get(position).getContentType() == 2) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_calendar);
            // The item's own expand flag decides whether a period list exists at all; without it
            // only the one-line text is shown.
            if (arrayList.get(position).isBoolExpand()) {
                viewHolder.tvContent.setVisibility(View.GONE);
                // A fresh nested adapter and layout manager are attached on each bind, so the list
                // shows this item's day periods even when the holder last displayed another row.
                ShopPeriodsRecyclerAdapter periodRecyclerAdapter = new ShopPeriodsRecyclerAdapter(mContext, arrayList.get(position).getShopDayPeriodsList());
                LinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                viewHolder.periodRecyclerView.setAdapter(periodRecyclerAdapter);
                viewHolder.periodRecyclerView.setLayoutManager(layoutManager);
                viewHolder.periodRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.ivPeriodExpand.setVisibility(View.VISIBLE);
                // Arrow angle and list height are restored from the shared flag, so a rebound row
                // matches the state the last toggle reached: total height with the arrow at 180
                // when expanded, single-row height at 0 when collapsed.
                viewHolder.ivPeriodExpand.setRotation(boolPeriodExpand ? 180 : 0);
                
                if (boolPeriodExpand) {
                    // Heights are pixel values precomputed on the item; requestLayout makes the
                    // changed LayoutParams take effect.
                    viewHolder.periodRecyclerView.getLayoutParams().height = arrayList.get(viewHolder.getAdapterPosition()).getPeriodsTotalHeight();
                    viewHolder.periodRecyclerView.requestLayout();
                } else {
                    viewHolder.periodRecyclerView.getLayoutParams().height = arrayList.get(viewHolder.getAdapterPosition()).getPeriodsSingleHeight();
                    viewHolder.periodRecyclerView.requestLayout();
                }
            } else {
                viewHolder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.grey666c75));
                viewHolder.tvContent.setMaxLines(1);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.periodRecyclerView.setVisibility(View.GONE);
                viewHolder.ivPeriodExpand.setVisibility(View.GONE);

            }
            // The divider and the cleared background apply to both type 2 variants.
            viewHolder.divideLine.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setBackground(null);
        } else if (arrayList.get(position).getContentType() == 3) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_car_black);
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.grey666c75));
            // Only an expandable type 3 item shows the arrow, and its text limit follows the
            // shared boolRangeFeeExpand flag.
            if (arrayList.get(position).isBoolExpand()) {
                viewHolder.ivPeriodExpand.setVisibility(View.VISIBLE);
                viewHolder.ivPeriodExpand.setRotation(boolRangeFeeExpand ? 180 : 0);
                if (boolRangeFeeExpand) {
                    viewHolder.tvContent.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.tvContent.setEllipsize(null);
                    viewHolder.tvContent.requestLayout();
                } else {
                    viewHolder.tvContent.setMaxLines(1);
                    viewHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tvContent.requestLayout();
                }
            } else {
                viewHolder.ivPeriodExpand.setVisibility(View.GONE);
                viewHolder.tvContent.setMaxLines(1);
            }
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.periodRecyclerView.setVisibility(View.GONE);
            viewHolder.divideLine.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setBackground(null);
        } else if (arrayList.get(position).getContentType() == 4) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_website_blue);
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.grey999bb2));
            viewHolder.tvContent.setMaxLines(1);
            viewHolder.divideLine.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.periodRecyclerView.setVisibility(View.GONE);
            viewHolder.ivPeriodExpand.setVisibility(View.GONE);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.v16_selector_feed_button);
        } else if (arrayList.get(position).getContentType() == 5) {
            // The arrow's own click handler acts only on types 2 and 3, so here it serves purely
            // as a rotated indicator.
            viewHolder.ivIcon.setImageResource(R.drawable.icon_info_blue);
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.grey666c75));
            viewHolder.tvContent.setMaxLines(1);
            viewHolder.divideLine.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.periodRecyclerView.setVisibility(View.GONE);
            viewHolder.ivPeriodExpand.setVisibility(View.VISIBLE);
            viewHolder.ivPeriodExpand.setRotation(270);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.v16_selector_feed_button);
        }

        // Listeners read getAdapterPosition at tap time rather than the bound position because
        // rows may have moved since binding. The range check skips holders whose position is
        // NO_POSITION (-1) or past the end of the list.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 0) {
                        ((ShopInfoActivity) mContext).handleMap(true);
                    } else if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 1) {
                        ((ShopInfoActivity) mContext).handleCallPhone(true);
                    } else if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 4) {
                        ((ShopInfoActivity) mContext).navToWebsite();
                    } else if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 5) {
                        ((ShopInfoActivity) mContext).navToShopContact();
                    }
                }
            }
        });

        // For type 0 (address) or type 1 (phone), reports the long press to the activity, copies
        // the row text and shows a type-specific toast.
        viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 0) {
                        ((ShopInfoActivity) mContext).sendMapAddressLongClickEvent();

                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text and the type check above both use the current adapter
                        // position.
                        ClipData clipData = ClipData.newPlainText("Copied Text", arrayList.get(viewHolder.getAdapterPosition()).getStrContent());
                        clipboardManager.setPrimaryClip(clipData);
                        MenuUtils.toast(mContext, mContext.getString(R.string.copy_clipboard_success));

                    } else if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 1) {
                        ((ShopInfoActivity) mContext).sendPhoneNumberLongClickEvent();

                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Copied Text", arrayList.get(viewHolder.getAdapterPosition()).getStrContent());
                        clipboardManager.setPrimaryClip(clipData);
                        MenuUtils.toast(mContext, mContext.getString(R.string.copy_clipboard_phone_success));
                    }
                }

                // Returning true consumes the long press for every type, so a normal click is not
                // also delivered to contentLayout.
                return true;
            }
        });

        // Acts only on types 2 and 3, using the same adapter-wide flags that onBindViewHolder
        // reads.
        viewHolder.ivPeriodExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 2) {
                        if (boolPeriodExpand) {
                            // Taps while an animation runs are ignored; onAnimationEnd releases
                            // the flag.
                            if (!boolPeriodAnimation) {
                                boolPeriodAnimation = true;
                                viewHolder.ivPeriodExpand.setImageResource(R.drawable.icon_angle);
                                viewHolder.ivPeriodExpand.setRotation(0);
                                // collapse from the full height down to a single row
                                Animation a = new Animation() {
                                    @Override
                                    public void applyTransformation(float interpolatedTime, Transformation t) {
                                        // Height moves from total down to single as
                                        // interpolatedTime goes 0 to 1; with total 300 px and
                                        // single 60 px, time 0.5 gives 300 - 240 * 0.5 = 180 px.
                                        viewHolder.periodRecyclerView.getLayoutParams().height = (int) (arrayList.get(viewHolder.getAdapterPosition()).getPeriodsTotalHeight() -
                                                (arrayList.get(viewHolder.getAdapterPosition()).getPeriodsTotalHeight() - arrayList.get(viewHolder.getAdapterPosition()).getPeriodsSingleHeight()) * interpolatedTime);
                                        viewHolder.periodRecyclerView.requestLayout();
                                    }

                                    @Override
                                    public boolean willChangeBounds() {
                                        // Returning true tells the animation framework that this
                                        // transformation changes the view's size.
                                        return true;
                                    }
                                };

                                // The duration in milliseconds equals the height change in dp, so
                                // longer lists animate longer: 240 px at density 3 gives 80 ms,
                                // and a negative difference falls back to 100 ms.
                                int estimatedHeight = (int) ((arrayList.get(viewHolder.getAdapterPosition()).getPeriodsTotalHeight() - arrayList.get(viewHolder.getAdapterPosition()).getPeriodsSingleHeight()) / mContext.getResources().getDisplayMetrics().density);

                                a.setDuration(estimatedHeight >= 0 ? estimatedHeight : 100);
                                viewHolder.periodRecyclerView.startAnimation(a);

                                a.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // boolPeriodExpand flips only here, so while the height is
                                        // changing it still reports the previous state.
                                        boolPeriodAnimation = false;
                                        boolPeriodExpand = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        } else {
                            if (!boolPeriodAnimation) {
                                boolPeriodAnimation = true;
                                viewHolder.ivPeriodExpand.setImageResource(R.drawable.icon_angle);
                                viewHolder.ivPeriodExpand.setRotation(180);
                                // expand from a single row up to the full height
                                Animation a = new Animation() {
                                    @Override
                                    public void applyTransformation(float interpolatedTime, Transformation t) {
                                        // Mirror of the collapse: with the same numbers the height
                                        // is 60 px at the start, 180 px halfway and 300 px at the
                                        // end.
                                        viewHolder.periodRecyclerView.getLayoutParams().height = (int) (arrayList.get(viewHolder.getAdapterPosition()).getPeriodsSingleHeight() +
                                                (arrayList.get(viewHolder.getAdapterPosition()).getPeriodsTotalHeight() - arrayList.get(viewHolder.getAdapterPosition()).getPeriodsSingleHeight()) * interpolatedTime);
                                        viewHolder.periodRecyclerView.requestLayout();
                                    }

                                    @Override
                                    public boolean willChangeBounds() {
                                        return true;
                                    }
                                };

                                int estimatedHeight = (int) ((arrayList.get(viewHolder.getAdapterPosition()).getPeriodsTotalHeight() - arrayList.get(viewHolder.getAdapterPosition()).getPeriodsSingleHeight()) / mContext.getResources().getDisplayMetrics().density);

                                a.setDuration(estimatedHeight >= 0 ? estimatedHeight : 100);
                                viewHolder.periodRecyclerView.startAnimation(a);

                                a.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        boolPeriodAnimation = false;
                                        // The expanded state is recorded only after the list has
                                        // reached full height.
                                        boolPeriodExpand = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }

                    } else if (arrayList.get(viewHolder.getAdapterPosition()).getContentType() == 3) {
                        // Type 3 toggles without animation: it flips the shared flag and sets the
                        // line limit and ellipsis in place, using the same values onBindViewHolder
                        // applies for that flag.
                        if (boolRangeFeeExpand) {
                            viewHolder.ivPeriodExpand.setImageResource(R.drawable.icon_angle);
                            viewHolder.ivPeriodExpand.setRotation(0);
                            boolRangeFeeExpand = false;
                            viewHolder.tvContent.setMaxLines(1);
                            viewHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            viewHolder.ivPeriodExpand.setImageResource(R.drawable.icon_angle);
                            viewHolder.ivPeriodExpand.setRotation(180);
                            boolRangeFeeExpand = true;
                            viewHolder.tvContent.setMaxLines(Integer.MAX_VALUE);
                            viewHolder.tvContent.setEllipsize(null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the shared list bounds the positions RecyclerView passes to
        // onBindViewHolder.
        return arrayList.size();
    }
}
