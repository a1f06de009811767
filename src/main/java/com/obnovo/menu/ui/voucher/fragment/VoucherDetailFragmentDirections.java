/*
 * Creates the two navigation actions that start from the voucher detail screen. One passes a shop
 * id, voucher id and user id; the other passes a sharing message, its type, a SharingData object
 * and a link. Callers reach each action through its static factory, because the constructors are
 * private. Each action keeps its arguments in a string-keyed map, rejects null strings and objects
 * in its constructor and setters, and copies the map into a new Bundle in getArguments. equals and
 * hashCode cover every argument plus the action's resource id.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.sharing.SharingData;

import java.io.Serializable;
import java.util.HashMap;

public class VoucherDetailFragmentDirections {
  /**
   * Private; callers use the static factory methods.
   */
  private VoucherDetailFragmentDirections() {
  }

  @NonNull
  public static PopUpConfirmCodeDialogAction popUpConfirmCodeDialogAction(@NonNull String argShopId,
      int argVoucherId, @NonNull String argUserId) {
    // The action's constructor throws IllegalArgumentException for a null shop id or user id.
    return new PopUpConfirmCodeDialogAction(argShopId, argVoucherId, argUserId);
  }

  @NonNull
  public static PopUpSharingDialogAction popUpSharingDialogAction(@NonNull String argMessage,
      int argMessageType, @NonNull SharingData argSharingData, @NonNull String argSharingLink) {
    // The action's constructor throws IllegalArgumentException if the message, sharing data or
    // link is null; the message type int is stored unchecked.
    return new PopUpSharingDialogAction(argMessage, argMessageType, argSharingData, argSharingLink);
  }

  /**
   * Its Bundle carries argShopId, argVoucherId and argUserId, which are the same keys and types
   * that VoucherExchangeDialogFragmentArgs.fromBundle requires.
   */
  public static class PopUpConfirmCodeDialogAction implements NavDirections {
    /**
     * Shared by setters, getters, getArguments, equals and hashCode. Setters change it in place
     * and return this, so calls can be chained after the factory.
     */
    public final HashMap arguments = new HashMap();

    private PopUpConfirmCodeDialogAction(@NonNull String argShopId, int argVoucherId,
        @NonNull String argUserId) {
      if (argShopId == null) {
          throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopId", argShopId);
      this.arguments.put("argVoucherId", argVoucherId);
      if (argUserId == null) {
          throw new IllegalArgumentException("Argument \"argUserId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argUserId", argUserId);
    }

    /**
     * Overwrites the stored shop id, and throws before changing anything if the new value is null.
     */
    @NonNull
    public PopUpConfirmCodeDialogAction setArgShopId(@NonNull String argShopId) {
      if (argShopId == null) {
          throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopId", argShopId);
      return this;
    }

    @NonNull
    public PopUpConfirmCodeDialogAction setArgVoucherId(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
      return this;
    }

    @NonNull
    public PopUpConfirmCodeDialogAction setArgUserId(@NonNull String argUserId) {
      if (argUserId == null) {
          throw new IllegalArgumentException("Argument \"argUserId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argUserId", argUserId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call from the keys currently in the map, so setter calls
      // made before navigation are reflected in it.
      Bundle __result = new Bundle();
      if (arguments.containsKey("argShopId")) {
        String argShopId = (String) arguments.get("argShopId");
        __result.putString("argShopId", argShopId);
      }
      if (arguments.containsKey("argVoucherId")) {
        int argVoucherId = (int) arguments.get("argVoucherId");
        __result.putInt("argVoucherId", argVoucherId);
      }
      if (arguments.containsKey("argUserId")) {
        String argUserId = (String) arguments.get("argUserId");
        __result.putString("argUserId", argUserId);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgShopId() {
      return (String) arguments.get("argShopId");
    }

    @SuppressWarnings("unchecked")
    public int getArgVoucherId() {
      // The (int) cast unboxes the stored Integer and throws NullPointerException if the entry is
      // absent.
      return (int) arguments.get("argVoucherId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgUserId() {
      return (String) arguments.get("argUserId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      PopUpConfirmCodeDialogAction that = (PopUpConfirmCodeDialogAction) object;
      // Each argument is compared first on key presence and then on value, with null strings
      // treated as equal only to null.
      if (arguments.containsKey("argShopId") != that.arguments.containsKey("argShopId")) {
        return false;
      }
      if (getArgShopId() != null ? !getArgShopId().equals(that.getArgShopId()) : that.getArgShopId() != null) {
        return false;
      }
      if (arguments.containsKey("argVoucherId") != that.arguments.containsKey("argVoucherId")) {
        return false;
      }
      if (getArgVoucherId() != that.getArgVoucherId()) {
        return false;
      }
      if (arguments.containsKey("argUserId") != that.arguments.containsKey("argUserId")) {
        return false;
      }
      if (getArgUserId() != null ? !getArgUserId().equals(that.getArgUserId()) : that.getArgUserId() != null) {
        return false;
      }
      // The action id is compared as well, because two actions are meant to match only when both
      // target and arguments agree.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds shop id, voucher id, user id and action id in that order as result = 31 * result +
      // value, using 0 for a null string.
      result = 31 * result + (getArgShopId() != null ? getArgShopId().hashCode() : 0);
      result = 31 * result + getArgVoucherId();
      result = 31 * result + (getArgUserId() != null ? getArgUserId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "PopUpConfirmCodeDialogAction(actionId=" + getActionId() + "){"
          + "argShopId=" + getArgShopId()
          + ", argVoucherId=" + getArgVoucherId()
          + ", argUserId=" + getArgUserId()
          + "}";
    }

    /**
     * Resource id of this action in the navigation graph; equals, hashCode and toString include
     * it.
     */
    @Override
    public int getActionId() {
      return R.id.popUpConfirmCodeDialogAction;
    }
  }

  /**
   * Action for the sharing dialog. Unlike the confirm action, one of its arguments is an object
   * whose Bundle encoding is chosen at runtime.
   */
  public static class PopUpSharingDialogAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * The message type is an int and needs no null check; the other three are rejected with
     * IllegalArgumentException when null.
     */
    private PopUpSharingDialogAction(@NonNull String argMessage, int argMessageType,
        @NonNull SharingData argSharingData, @NonNull String argSharingLink) {
      if (argMessage == null) {
          throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argMessage", argMessage);
      this.arguments.put("argMessageType", argMessageType);
      if (argSharingData == null) {
          throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
      if (argSharingLink == null) {
          throw new IllegalArgumentException("Argument \"argSharingLink\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingLink", argSharingLink);
    }

    @NonNull
    public PopUpSharingDialogAction setArgMessage(@NonNull String argMessage) {
      if (argMessage == null) {
          throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argMessage", argMessage);
      return this;
    }

    @NonNull
    public PopUpSharingDialogAction setArgMessageType(int argMessageType) {
      this.arguments.put("argMessageType", argMessageType);
      return this;
    }

    @NonNull
    public PopUpSharingDialogAction setArgSharingData(@NonNull SharingData argSharingData) {
      if (argSharingData == null) {
          throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
      return this;
    }

    @NonNull
    public PopUpSharingDialogAction setArgSharingLink(@NonNull String argSharingLink) {
      if (argSharingLink == null) {
          throw new IllegalArgumentException("Argument \"argSharingLink\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingLink", argSharingLink);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("argMessage")) {
        String argMessage = (String) arguments.get("argMessage");
        __result.putString("argMessage", argMessage);
      }
      if (arguments.containsKey("argMessageType")) {
        int argMessageType = (int) arguments.get("argMessageType");
        __result.putInt("argMessageType", argMessageType);
      }
      if (arguments.containsKey("argSharingData")) {
        SharingData argSharingData = (SharingData) arguments.get("argSharingData");
        // The encoding depends on SharingData's class, not on the value: it is written as a
        // Parcelable if the class implements that interface, otherwise as a Serializable. A null
        // value also takes the Parcelable branch, because casting null succeeds for any type.
        if (Parcelable.class.isAssignableFrom(SharingData.class) || argSharingData == null) {
          __result.putParcelable("argSharingData", Parcelable.class.cast(argSharingData));
        } else if (Serializable.class.isAssignableFrom(SharingData.class)) {
          __result.putSerializable("argSharingData", Serializable.class.cast(argSharingData));
        } else {
          // Reached for a non-null value only when SharingData implements neither Parcelable nor
          // Serializable.
          throw new UnsupportedOperationException(SharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("argSharingLink")) {
        String argSharingLink = (String) arguments.get("argSharingLink");
        __result.putString("argSharingLink", argSharingLink);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgMessage() {
      return (String) arguments.get("argMessage");
    }

    @SuppressWarnings("unchecked")
    public int getArgMessageType() {
      // Unboxes the stored Integer, so it throws NullPointerException if no message type entry
      // exists.
      return (int) arguments.get("argMessageType");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SharingData getArgSharingData() {
      return (SharingData) arguments.get("argSharingData");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgSharingLink() {
      return (String) arguments.get("argSharingLink");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      PopUpSharingDialogAction that = (PopUpSharingDialogAction) object;
      if (arguments.containsKey("argMessage") != that.arguments.containsKey("argMessage")) {
        return false;
      }
      if (getArgMessage() != null ? !getArgMessage().equals(that.getArgMessage()) : that.getArgMessage() != null) {
        return false;
      }
      if (arguments.containsKey("argMessageType") != that.arguments.containsKey("argMessageType")) {
        return false;
      }
      if (getArgMessageType() != that.getArgMessageType()) {
        return false;
      }
      if (arguments.containsKey("argSharingData") != that.arguments.containsKey("argSharingData")) {
        return false;
      }
      // SharingData is compared with its own equals, so whether two actions are equal depends on
      // how that class defines equality.
      if (getArgSharingData() != null ? !getArgSharingData().equals(that.getArgSharingData()) : that.getArgSharingData() != null) {
        return false;
      }
      if (arguments.containsKey("argSharingLink") != that.arguments.containsKey("argSharingLink")) {
        return false;
      }
      if (getArgSharingLink() != null ? !getArgSharingLink().equals(that.getArgSharingLink()) : that.getArgSharingLink() != null) {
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
      result = 31 * result + (getArgMessage() != null ? getArgMessage().hashCode() : 0);
      result = 31 * result + getArgMessageType();
      // Uses SharingData.hashCode, which keeps hashing consistent with the equals comparison
      // above.
      result = 31 * result + (getArgSharingData() != null ? getArgSharingData().hashCode() : 0);
      result = 31 * result + (getArgSharingLink() != null ? getArgSharingLink().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Embeds SharingData's own toString output between the other arguments.
      return "PopUpSharingDialogAction(actionId=" + getActionId() + "){"
          + "argMessage=" + getArgMessage()
          + ", argMessageType=" + getArgMessageType()
          + ", argSharingData=" + getArgSharingData()
          + ", argSharingLink=" + getArgSharingLink()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.popUpSharingDialogAction;
    }
  }
}
