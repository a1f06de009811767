/*
 * Holds the two navigation requests of the received-SMS-code screen: go to the voucher page with
 * no arguments, or open a voucher's detail with its integer id. Both factories return
 * NavDirections, which a NavController consumes through getActionId and getArguments. The detail
 * request keeps its id in a string-keyed map that getArguments, equals, hashCode and toString
 * read. The key "argVoucherId" must therefore match the name the detail destination reads.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obnovo.menu.R;

import java.util.HashMap;

public class VoucherVerifyReceivedSmsCodeFragmentDirections {
  private VoucherVerifyReceivedSmsCodeFragmentDirections() {
  }

  public static NavDirections navigateToVoucherPageAction() {
    // No arguments are carried, so ActionOnlyNavDirections, which supplies an empty Bundle, is
    // enough.
    return new ActionOnlyNavDirections(R.id.navigateToVoucherPageAction);
  }

  public static ShowVoucherDetailPageAfterVerifyAction showVoucherDetailPageAfterVerifyAction(
      int argVoucherId) {
    // The id is required at creation, and setArgVoucherId may overwrite it before navigating.
    return new ShowVoucherDetailPageAfterVerifyAction(argVoucherId);
  }

  public static class ShowVoucherDetailPageAfterVerifyAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ShowVoucherDetailPageAfterVerifyAction(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
    }

    public ShowVoucherDetailPageAfterVerifyAction setArgVoucherId(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("argVoucherId")) {
        int argVoucherId = (int) arguments.get("argVoucherId");
        // Stored with putInt, so the destination must read it as an int under the same key.
        __result.putInt("argVoucherId", argVoucherId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.showVoucherDetailPageAfterVerifyAction;
    }

    @SuppressWarnings("unchecked")
    public int getArgVoucherId() {
      return (int) arguments.get("argVoucherId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ShowVoucherDetailPageAfterVerifyAction that = (ShowVoucherDetailPageAfterVerifyAction) object;
      if (arguments.containsKey("argVoucherId") != that.arguments.containsKey("argVoucherId")) {
        return false;
      }
      // Ints compare by value, so two requests with the same voucher id and action are equal and,
      // through hashCode, hash alike.
      if (getArgVoucherId() != that.getArgVoucherId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For voucher id 7: 31*1+7 = 38, then 31*38 = 1178 plus the action id.
      result = 31 * result + getArgVoucherId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ShowVoucherDetailPageAfterVerifyAction(actionId=" + getActionId() + "){"
          + "argVoucherId=" + getArgVoucherId()
          + "}";
    }
  }
}
