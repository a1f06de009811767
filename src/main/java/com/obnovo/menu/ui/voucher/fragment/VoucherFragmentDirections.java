/*
 * Creates the navigation action that opens voucher detail for a given voucher id. The static
 * factory builds a ShowVoucherDetailAction, whose map holds the id under argVoucherId.
 * getArguments writes that id as an int under the same key that
 * VoucherDetailFragmentArgs.fromBundle reads. The action's resource id is part of its equality,
 * hashing and text form.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obnovo.menu.R;

import java.util.HashMap;

public class VoucherFragmentDirections {
  private VoucherFragmentDirections() {
  }

  @NonNull
  public static ShowVoucherDetailAction showVoucherDetailAction(int argVoucherId) {
    // The only way to create the action, since its constructor is private.
    return new ShowVoucherDetailAction(argVoucherId);
  }

  public static class ShowVoucherDetailAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ShowVoucherDetailAction(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
    }

    /**
     * Overwrites the id and returns this, so the id can still change after the factory call and
     * before getArguments is read.
     */
    @NonNull
    public ShowVoucherDetailAction setArgVoucherId(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always set by the constructor, so the Bundle normally holds exactly one int
      // entry.
      if (arguments.containsKey("argVoucherId")) {
        int argVoucherId = (int) arguments.get("argVoucherId");
        __result.putInt("argVoucherId", argVoucherId);
      }
      return __result;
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
      // For voucher id 5 this is (31 + 5) * 31 + actionId, that is 1116 plus the action's resource
      // id.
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

    @Override
    public int getActionId() {
      return R.id.showVoucherDetailAction;
    }
  }
}
