/*
 * Builds the navigation action that leads from the sharing-selector dialog to the
 * share-in-menu-talk destination. shareInMenuTalkAction checks and stores a message, a sharing
 * type and a SharingData in a HashMap, and setters can replace them. getActionId and getArguments
 * are the NavDirections methods Navigation reads to pick the action and to get its argument
 * Bundle. The Bundle uses the same three keys that ShareInMenuTalkDialogFragmentArgs.fromBundle
 * requires. Equality and hashing cover the action id as well as the three values.
 */
package com.obnovo.menu.ui.sharing.dialogfragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.sharing.SharingData;

import java.io.Serializable;
import java.util.HashMap;

public class SharingSelectorDialogFragmentDirections {
  /**
   * Private, since the class serves only as a holder for the static factory method.
   */
  private SharingSelectorDialogFragmentDirections() {
  }

  /**
   * A null message or null data throws IllegalArgumentException from the constructor, so every
   * returned action holds all three keys.
   */
  @NonNull
  public static ShareInMenuTalkAction shareInMenuTalkAction(@NonNull String argMessage,
      int argSharingType, @NonNull SharingData argSharingData) {
    return new ShareInMenuTalkAction(argMessage, argSharingType, argSharingData);
  }

  public static class ShareInMenuTalkAction implements NavDirections {
    /**
     * Keys are argument names and values are a String, a boxed Integer or a SharingData.
     */
    public final HashMap arguments = new HashMap();

    private ShareInMenuTalkAction(@NonNull String argMessage, int argSharingType,
        @NonNull SharingData argSharingData) {
      if (argMessage == null) {
        throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      // Each value is stored right after its check. If a check fails, the exception leaves the
      // constructor and the half-filled object is never returned.
      this.arguments.put("argMessage", argMessage);
      this.arguments.put("argSharingType", argSharingType);
      if (argSharingData == null) {
        throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
    }

    @NonNull
    public ShareInMenuTalkAction setArgMessage(@NonNull String argMessage) {
      if (argMessage == null) {
        throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argMessage", argMessage);
      return this;
    }

    @NonNull
    public ShareInMenuTalkAction setArgSharingType(int argSharingType) {
      // Any int is accepted; there is no range check.
      this.arguments.put("argSharingType", argSharingType);
      return this;
    }

    @NonNull
    public ShareInMenuTalkAction setArgSharingData(@NonNull SharingData argSharingData) {
      if (argSharingData == null) {
        throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only keys that are present are written, with no defaults. Every constructor path fills all
      // three keys and no setter removes one, so the Bundle carries all three unless the public
      // map has been changed directly.
      if (arguments.containsKey("argMessage")) {
        String argMessage = (String) arguments.get("argMessage");
        __result.putString("argMessage", argMessage);
      }
      if (arguments.containsKey("argSharingType")) {
        int argSharingType = (int) arguments.get("argSharingType");
        __result.putInt("argSharingType", argSharingType);
      }
      if (arguments.containsKey("argSharingData")) {
        SharingData argSharingData = (SharingData) arguments.get("argSharingData");
        // The class test or a null value picks the branch; Parcelable.class.cast(null) returns
        // null, so a null value would be written as null.
        if (Parcelable.class.isAssignableFrom(SharingData.class) || argSharingData == null) {
          __result.putParcelable("argSharingData", (Parcelable) Parcelable.class.cast(argSharingData));
        } else if (Serializable.class.isAssignableFrom(SharingData.class)) {
          __result.putSerializable("argSharingData", Serializable.class.cast(argSharingData));
        } else {
          throw new UnsupportedOperationException(SharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getArgMessage() {
      return (String) arguments.get("argMessage");
    }

    @SuppressWarnings("unchecked")
    public int getArgSharingType() {
      // Unboxes the stored Integer, so it throws NullPointerException if the key was removed from
      // the public map.
      return (int) arguments.get("argSharingType");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SharingData getArgSharingData() {
      return (SharingData) arguments.get("argSharingData");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ShareInMenuTalkAction that = (ShareInMenuTalkAction) object;
      if (arguments.containsKey("argMessage") != that.arguments.containsKey("argMessage")) {
        return false;
      }
      if (getArgMessage() != null ? !getArgMessage().equals(that.getArgMessage()) : that.getArgMessage() != null) {
        return false;
      }
      if (arguments.containsKey("argSharingType") != that.arguments.containsKey("argSharingType")) {
        return false;
      }
      if (getArgSharingType() != that.getArgSharingType()) {
        return false;
      }
      if (arguments.containsKey("argSharingData") != that.arguments.containsKey("argSharingData")) {
        return false;
      }
      if (getArgSharingData() != null ? !getArgSharingData().equals(that.getArgSharingData()) : that.getArgSharingData() != null) {
        return false;
      }
      // The action id is a constant, so for two instances of this class this test always passes;
      // equality comes down to the three arguments.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getArgMessage() != null ? getArgMessage().hashCode() : 0);
      result = 31 * result + getArgSharingType();
      result = 31 * result + (getArgSharingData() != null ? getArgSharingData().hashCode() : 0);
      // The action id is folded in last: result = 31 * (hash of the three arguments) +
      // R.id.shareInMenuTalkAction.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ShareInMenuTalkAction(actionId=" + getActionId() + "){"
          + "argMessage=" + getArgMessage()
          + ", argSharingType=" + getArgSharingType()
          + ", argSharingData=" + getArgSharingData()
          + "}";
    }

    @Override
    public int getActionId() {
      // The same constant resource id for every instance, whatever the arguments.
      return R.id.shareInMenuTalkAction;
    }
  }
}
