/*
 * Describes the one navigation step from the phone number entry screen, carrying the entered phone
 * number as a string argument. sendPhoneNumberAction creates the request with an empty map, and
 * setArgPhoneNumber fills it. getArguments turns the map into the Bundle that navigation passes
 * on. If no number was set, the Bundle still gets a fixed default string under the same key, the
 * same literal that VoucherVerifyReceivedSmsCodeFragmentArgs.fromBundle falls back to.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.obnovo.menu.R;

import java.util.HashMap;

public class VoucherVerifyPhoneNumberFragmentDirections {
  private VoucherVerifyPhoneNumberFragmentDirections() {
  }

  public static SendPhoneNumberAction sendPhoneNumberAction() {
    return new SendPhoneNumberAction();
  }

  public static class SendPhoneNumberAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Starts with no entry, so the default number appears only in the Bundle built by
     * getArguments, never in the map.
     */
    private SendPhoneNumberAction() {
    }

    public SendPhoneNumberAction setArgPhoneNumber(String argPhoneNumber) {
      // Rejecting null keeps null values out of the map, so getArguments never writes a null
      // string and getArgPhoneNumber is null only when no number was set.
      if (argPhoneNumber == null) {
        throw new IllegalArgumentException("Argument \"argPhoneNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argPhoneNumber", argPhoneNumber);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("argPhoneNumber")) {
        String argPhoneNumber = (String) arguments.get("argPhoneNumber");
        __result.putString("argPhoneNumber", argPhoneNumber);
      } else {
        // With this fallback the destination always finds the key in its Bundle, even when the
        // caller never set a number.
        __result.putString("argPhoneNumber", "+886912345678");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.sendPhoneNumberAction;
    }

    @SuppressWarnings("unchecked")
    public String getArgPhoneNumber() {
      // Returns null until setArgPhoneNumber is called, because the default lives only in the
      // Bundle and not in the map.
      return (String) arguments.get("argPhoneNumber");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      SendPhoneNumberAction that = (SendPhoneNumberAction) object;
      if (arguments.containsKey("argPhoneNumber") != that.arguments.containsKey("argPhoneNumber")) {
        return false;
      }
      // Null-tolerant comparison: two requests with no number pass here, while one with a number
      // and one without have already failed the key check above.
      if (getArgPhoneNumber() != null ? !getArgPhoneNumber().equals(that.getArgPhoneNumber()) : that.getArgPhoneNumber() != null) {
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
      result = 31 * result + (getArgPhoneNumber() != null ? getArgPhoneNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "SendPhoneNumberAction(actionId=" + getActionId() + "){"
          + "argPhoneNumber=" + getArgPhoneNumber()
          + "}";
    }
  }
}
