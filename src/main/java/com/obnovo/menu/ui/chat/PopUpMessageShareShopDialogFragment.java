/*
 * Shows a fixed-size preview card of a shop to be shared in a message, with one action that
 * reports 0 to the listener and closes the card. newInstance packs the photo URL, name, branch,
 * two area levels and two counts into the arguments. onCreate copies them into the public fields,
 * and onCreateView turns those fields into text and an image. onAttach keeps the Context used for
 * Picasso, fonts and strings, and onResume makes the window transparent and sizes it once the
 * dialog exists.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

public class PopUpMessageShareShopDialogFragment extends DialogFragment {

    /**
     * Notified with 0 when the action row is tapped; taps still dismiss when it is null.
     */
    public Listener mListener;
    public String strPhotoUrl = "", strShopName = "", strShopBranch = "";
    public String strAreaLevelOne = "", strAreaLevelTwo = "";
    public int peopleCount = 0, photoCount = 0;
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * Build instances through this so that onCreate finds arguments, which it reads without a null
     * check. Putting the values in the arguments lets them survive recreation of the fragment.
     */
    public static PopUpMessageShareShopDialogFragment newInstance(String strPhotoUrl, String strShopName, String strShopBranch, String strAreaLevelOne, String strAreaLevelTwo, int peopleCount, int photoCount){

        PopUpMessageShareShopDialogFragment pop = new PopUpMessageShareShopDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_photo_url", strPhotoUrl);
        args.putString("str_shop_name", strShopName);
        args.putString("str_shop_branch", strShopBranch);
        args.putString("str_area_level_one", strAreaLevelOne);
        args.putString("str_area_level_two", strAreaLevelTwo);
        args.putInt("people_count", peopleCount);
        args.putInt("photo_count", photoCount);
        pop.setArguments(args);
        return pop;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any of these strings is null if null was passed to newInstance, which is why
        // onCreateView tests each one for null before checking its length.
        strPhotoUrl = getArguments().getString("str_photo_url");
        strShopName = getArguments().getString("str_shop_name");
        strShopBranch = getArguments().getString("str_shop_branch");
        strAreaLevelOne = getArguments().getString("str_area_level_one");
        strAreaLevelTwo = getArguments().getString("str_area_level_two");
        peopleCount = getArguments().getInt("people_count");
        photoCount = getArguments().getInt("photo_count");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_share_shop_message, container, false);

        SelectableRoundedImageView selectPhoto = (SelectableRoundedImageView)view.findViewById(R.id.iv_message_dialog_photo);
        // A null or empty URL shows the bundled intro_blur drawable instead of starting a load.
        if(strPhotoUrl != null && strPhotoUrl.length() > 0){
            Picasso.with(mContext).load(strPhotoUrl).into(selectPhoto);
        }else{
            selectPhoto.setImageResource(R.drawable.intro_blur);
        }

        TextView tvName = (TextView)view.findViewById(R.id.tv_message_shop_name);
        // The branch is added only when a name exists. Name "A" with branch "B" gives "A B", while
        // an empty name leaves the line blank even if a branch is set.
        if(strShopName != null && strShopName.length() > 0){
            tvName.setText(strShopName);
            if(strShopBranch != null && strShopBranch.length() > 0){
                tvName.append(" " + strShopBranch);
            }
        }else{
            tvName.setText("");
        }
        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvName.setTypeface(type);

        TextView tvArea = (TextView)view.findViewById(R.id.tv_message_shop_area);
        // The line starts empty so the appends can build it. Both levels give "X, Y", a single
        // level shows alone without a comma, and neither leaves it blank.
        tvArea.setText("");
        if(strAreaLevelOne != null && strAreaLevelOne.length() > 0){
            tvArea.append(strAreaLevelOne);
            if(strAreaLevelTwo != null && strAreaLevelTwo.length() > 0){
                tvArea.append(", " + strAreaLevelTwo);
            }
        }else{
            if(strAreaLevelTwo != null && strAreaLevelTwo.length() > 0){
                tvArea.append(strAreaLevelTwo);
            }
        }

        TextView tvContent = (TextView)view.findViewById(R.id.tv_message_shop_content);
        // The count goes directly in front of a fixed suffix with no space, so 12 gives "12"
        // followed by that suffix.
        tvContent.setText(String.valueOf(peopleCount) + "人來過這裡.");

        TextView tvPhotoCount = (TextView)view.findViewById(R.id.tv_message_shop_photo_count);
        // Concatenating with an empty string turns the int into text, so 0 shows as "0".
        tvPhotoCount.setText("" + photoCount);

        TextView tvClick = (TextView)view.findViewById(R.id.tv_message_share_shop_dialog_click);

        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null){
                    mListener.returnData(0);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null)
        {
            return;
        }
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is 230 dp and the height 380 dp, each multiplied by density and truncated. At
        // density 3.0 that is 690 by 1140 px.
        getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, getResources().getDisplayMetrics()));
    }
}
