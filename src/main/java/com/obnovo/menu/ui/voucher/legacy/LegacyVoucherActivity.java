/*
 * Reads the voucher id from the intent, fetches the Voucher object in the background, and fills in
 * the name, remaining count and provider id. remainNum is the local count: showRemain prints it
 * and enables the exchange button only while it is positive. A successful redemption subtracts
 * from it without fetching again. The exchange dialog receives the voucher id, provider id and
 * count, and reports back through its Listener.
 */
package com.obnovo.menu.ui.voucher.legacy;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * A voucher of the old kind (a chat message of type 7 points at it), opened by its Voucher
 * objectId in the "voucher_id" extra. It shows the voucher's name and how many are left, and
 * redeems some of them through PopUpVoucherMultiPleCheckDialogFragment.
 */
public class LegacyVoucherActivity extends MenuBaseActivity {

    public TextView tvName, tvRemain, tvExchange;
    public ProgressBar mProgressBar;

    /**
     * strProviderId stays empty when the voucher has no provider pointer.
     */
    public String strVoucherId = "", strProviderId = "";
    public int remainNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_legacy);
        MenuUtils.setStatusBarColor(this);

        tvName = (TextView) findViewById(R.id.tv_legacy_voucher_name);
        tvRemain = (TextView) findViewById(R.id.tv_legacy_voucher_remain);
        tvExchange = (TextView) findViewById(R.id.tv_legacy_voucher_exchange);
        mProgressBar = (ProgressBar) findViewById(R.id.legacy_voucher_progress_bar);

        // This is null when the intent has no such extra.
        strVoucherId = getIntent().getStringExtra("voucher_id");

        // Nothing to redeem until the voucher has loaded and has some left.
        tvExchange.setEnabled(false);
        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExchangeDialog();
            }
        });

        queryVoucher();
    }

    public final void queryVoucher() {

        // The progress bar is shown for the fetch and hidden in the callback, whatever the
        // outcome.
        mProgressBar.setVisibility(View.VISIBLE);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Voucher");
        query.getInBackground(strVoucherId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject voucher, ParseException e) {

                mProgressBar.setVisibility(View.GONE);

                // A fetch error or a missing object leaves the exchange button disabled, so no
                // redemption can start.
                if (e == null && voucher != null) {

                    tvName.setText(voucher.getString("name"));

                    // Only the pointer's objectId is used, so the provider object itself is not
                    // fetched.
                    if (voucher.containsKey("provider") && voucher.getParseObject("provider") != null) {
                        strProviderId = voucher.getParseObject("provider").getObjectId();
                    }

                    // getInt gives 0 when the field is missing, which keeps exchange disabled.
                    remainNum = voucher.getInt("remainNum");
                    showRemain();

                } else {

                    MenuUtils.toast(LegacyVoucherActivity.this, getString(R.string.legacy_voucher_not_found));
                }
            }
        });
    }

    public final void showRemain() {
        tvRemain.setText(String.format(getString(R.string.legacy_voucher_remain), remainNum));
        // A count of zero or below disables exchange.
        tvExchange.setEnabled(remainNum > 0);
    }

    public final void showExchangeDialog() {

        // The dialog gets the current local count, so after a redemption later dialogs see the
        // reduced number.
        PopUpVoucherMultiPleCheckDialogFragment dialog = PopUpVoucherMultiPleCheckDialogFragment.newInstance(strVoucherId, strProviderId, remainNum);
        dialog.setListener(new PopUpVoucherMultiPleCheckDialogFragment.Listener() {
            @Override
            public void returnData(int confirmNum) {
                // -1 is a failed call; a count is what the server redeemed.
                if (confirmNum > 0) {
                    // For example, with 5 left and 2 redeemed, 3 is shown and the button stays on.
                    // After 3 more are redeemed the count is 0 and the button turns off.
                    remainNum -= confirmNum;
                    showRemain();
                    MenuUtils.toast(LegacyVoucherActivity.this, getString(R.string.legacy_voucher_exchanged));
                } else if (confirmNum == -1) {
                    MenuUtils.toast(LegacyVoucherActivity.this, getString(R.string.voucher_error_please_retry));
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "legacy voucher exchange");
    }
}
