/*
 * Holds the shop voucher screen's two required string arguments, a shop id and a shop name, in a
 * string-keyed map. fromBundle fills the map from a navigation Bundle and throws
 * IllegalArgumentException when either key is missing or null. toBundle writes both back under the
 * same keys, so the two methods are inverses. The Builder either copies an existing instance's map
 * or takes both strings, checks every new value for null, and build passes a copy of its map to a
 * new instance.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VoucherOfShopFragmentArgs implements NavArgs {
  /**
   * Maps argShopId and argShopName to their String values; the getters cast entries back to
   * String.
   */
  public final HashMap arguments = new HashMap();

  private VoucherOfShopFragmentArgs() {
  }

  /**
   * Copies the builder's entries, so the built instance does not change when the builder is
   * changed later.
   */
  private VoucherOfShopFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static VoucherOfShopFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VoucherOfShopFragmentArgs __result = new VoucherOfShopFragmentArgs();
    // Sets the class loader used to resolve any Parcelable or Serializable value read from this
    // bundle.
    bundle.setClassLoader(VoucherOfShopFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("argShopId")) {
      String argShopId;
      // getString returns null both for a stored null and for a non-string value, so both fail the
      // check below.
      argShopId = bundle.getString("argShopId");
      if (argShopId == null) {
        throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argShopId", argShopId);
    } else {
      throw new IllegalArgumentException("Required argument \"argShopId\" is missing and does not have an android:defaultValue");
    }
    // Checked after the shop id, so when both keys are missing the error names argShopId.
    if (bundle.containsKey("argShopName")) {
      String argShopName;
      argShopName = bundle.getString("argShopName");
      if (argShopName == null) {
        throw new IllegalArgumentException("Argument \"argShopName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argShopName", argShopName);
    } else {
      throw new IllegalArgumentException("Required argument \"argShopName\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getArgShopId() {
    return (String) arguments.get("argShopId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getArgShopName() {
    return (String) arguments.get("argShopName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Each key is written only if present, and both are normally present, so
    // fromBundle(toBundle()) gives an equal instance.
    if (arguments.containsKey("argShopId")) {
      String argShopId = (String) arguments.get("argShopId");
      __result.putString("argShopId", argShopId);
    }
    if (arguments.containsKey("argShopName")) {
      String argShopName = (String) arguments.get("argShopName");
      __result.putString("argShopName", argShopName);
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
    VoucherOfShopFragmentArgs that = (VoucherOfShopFragmentArgs) object;
    // Each string is compared first on key presence and then on value, with null matching only
    // null.
    if (arguments.containsKey("argShopId") != that.arguments.containsKey("argShopId")) {
      return false;
    }
    if (getArgShopId() != null ? !getArgShopId().equals(that.getArgShopId()) : that.getArgShopId() != null) {
      return false;
    }
    if (arguments.containsKey("argShopName") != that.arguments.containsKey("argShopName")) {
      return false;
    }
    if (getArgShopName() != null ? !getArgShopName().equals(that.getArgShopName()) : that.getArgShopName() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds both strings as result = 31 * result + hash. For shop id "a" (97) and name "b" (98):
    // 31 + 97 = 128, then 128 * 31 + 98 = 4066.
    result = 31 * result + (getArgShopId() != null ? getArgShopId().hashCode() : 0);
    result = 31 * result + (getArgShopName() != null ? getArgShopName().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VoucherOfShopFragmentArgs{"
        + "argShopId=" + getArgShopId()
        + ", argShopName=" + getArgShopName()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so this builder's setters leave the original unchanged.
     */
    public Builder(@NonNull VoucherOfShopFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String argShopId, @NonNull String argShopName) {
      // Each null check runs before its key is stored, and a null for either argument throws
      // IllegalArgumentException.
      if (argShopId == null) {
          throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopId", argShopId);
      if (argShopName == null) {
          throw new IllegalArgumentException("Argument \"argShopName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopName", argShopName);
    }

    @NonNull
    public VoucherOfShopFragmentArgs build() {
      // Each call builds a separate instance from a copy of the current map.
      VoucherOfShopFragmentArgs result = new VoucherOfShopFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setArgShopId(@NonNull String argShopId) {
      // A null value throws before the map is touched, so the previous shop id stays in place.
      if (argShopId == null) {
          throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopId", argShopId);
      return this;
    }

    @NonNull
    public Builder setArgShopName(@NonNull String argShopName) {
      if (argShopName == null) {
          throw new IllegalArgumentException("Argument \"argShopName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopName", argShopName);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgShopId() {
      return (String) arguments.get("argShopId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgShopName() {
      return (String) arguments.get("argShopName");
    }
  }
}
