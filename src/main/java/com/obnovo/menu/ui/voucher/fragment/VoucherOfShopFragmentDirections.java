/*
 * Builds the navigation requests that the shop voucher screen can fire: one opens a voucher detail
 * destination with an integer voucher id, and the other goes to phone verification with no
 * arguments. Each static factory returns a NavDirections object. A NavController reads getActionId
 * from it for the action, and getArguments for the Bundle it hands to the destination. The detail
 * request keeps its id in a string-keyed map, so getArguments, equals, hashCode and toString all
 * read the same "argVoucherId" entry.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obnovo.menu.R;

import java.util.HashMap;

public class VoucherOfShopFragmentDirections {
  private VoucherOfShopFragmentDirections() {
  }

  /**
   * The constructor is private, so this factory is the way to get the request, and the voucher id
   * must be given up front; setArgVoucherId can replace it later.
   */
  public static ShowVoucherDetailAction showVoucherDetailAction(int argVoucherId) {
    return new ShowVoucherDetailAction(argVoucherId);
  }

  public static NavDirections phoneVerifyNavigationFromShopAction() {
    return new ActionOnlyNavDirections(R.id.phoneVerifyNavigationFromShopAction);
  }

  public static class ShowVoucherDetailAction implements NavDirections {
    /**
     * Raw map read by getArguments, equals, hashCode and toString; its key must match the argument
     * name the destination reads from its Bundle.
     */
    public final HashMap arguments = new HashMap();

    private ShowVoucherDetailAction(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
    }

    /**
     * Returns this so the change can be chained before the request is passed to navigation.
     */
    public ShowVoucherDetailAction setArgVoucherId(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor puts this key, so it is present unless code removes it from the public
      // map.
      if (arguments.containsKey("argVoucherId")) {
        int argVoucherId = (int) arguments.get("argVoucherId");
        __result.putInt("argVoucherId", argVoucherId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.showVoucherDetailAction;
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
      ShowVoucherDetailAction that = (ShowVoucherDetailAction) object;
      if (arguments.containsKey("argVoucherId") != that.arguments.containsKey("argVoucherId")) {
        return false;
      }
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
      // Uses the usual 31-multiplier mix. For voucher id 5 the value becomes 31*1+5 = 36, then
      // 31*36 = 1116 plus the action id. Equal id and action therefore give equal hashes, in line
      // with equals.
      result = 31 * result + getArgVoucherId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ShowVoucherDetailAction(actionId=" + getActionId() + "){"
          + "argVoucherId=" + getArgVoucherId()
          + "}";
    }
  }
}
