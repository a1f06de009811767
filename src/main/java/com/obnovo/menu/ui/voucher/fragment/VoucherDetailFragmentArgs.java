/*
 * Carries the voucher detail screen's single argument, a voucher id int, in a string-keyed map.
 * fromBundle reads the id from a navigation Bundle and requires the key. toBundle writes it back
 * under the same key. The Builder takes an int or copies an existing instance, and build hands a
 * copy of its map to a new instance.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VoucherDetailFragmentArgs implements NavArgs {
  /**
   * Holds the boxed voucher id under the key argVoucherId.
   */
  public final HashMap arguments = new HashMap();

  private VoucherDetailFragmentArgs() {
  }

  /**
   * Copies the entries, so later builder setter calls do not reach the built instance.
   */
  private VoucherDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static VoucherDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VoucherDetailFragmentArgs __result = new VoucherDetailFragmentArgs();
    bundle.setClassLoader(VoucherDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("argVoucherId")) {
      int argVoucherId;
      // A key holding a non-int value reads as 0 here rather than failing.
      argVoucherId = bundle.getInt("argVoucherId");
      __result.arguments.put("argVoucherId", argVoucherId);
    } else {
      throw new IllegalArgumentException("Required argument \"argVoucherId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getArgVoucherId() {
    return (int) arguments.get("argVoucherId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes the key that fromBundle requires, so fromBundle(toBundle()) gives an instance equal
    // to this one.
    if (arguments.containsKey("argVoucherId")) {
      int argVoucherId = (int) arguments.get("argVoucherId");
      __result.putInt("argVoucherId", argVoucherId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    VoucherDetailFragmentArgs that = (VoucherDetailFragmentArgs) object;
    // Equal only when both have the key or both lack it, and the ids match.
    if (arguments.containsKey("argVoucherId") != that.arguments.containsKey("argVoucherId")) {
      return false;
    }
    if (getArgVoucherId() != that.getArgVoucherId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For voucher id 7 this gives 31 * 1 + 7 = 38.
    result = 31 * result + getArgVoucherId();
    return result;
  }

  @Override
  public String toString() {
    return "VoucherDetailFragmentArgs{"
        + "argVoucherId=" + getArgVoucherId()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
    }

    public Builder(@NonNull VoucherDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public VoucherDetailFragmentArgs build() {
      // The private constructor copies this builder's map.
      VoucherDetailFragmentArgs result = new VoucherDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setArgVoucherId(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getArgVoucherId() {
      return (int) arguments.get("argVoucherId");
    }
  }
}
