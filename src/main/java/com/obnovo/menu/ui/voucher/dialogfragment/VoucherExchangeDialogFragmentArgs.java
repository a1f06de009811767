/*
 * Holds the voucher exchange dialog's three required arguments in a string-keyed map: a shop id
 * string, a voucher id int and a user id string. fromBundle fills the map from a navigation Bundle
 * and throws IllegalArgumentException for any missing key or null string, checking shop id, then
 * voucher id, then user id, so the first failure is the one reported. The getters, equals,
 * hashCode and toString all read that one map. The nested Builder keeps a separate map, either
 * copied from an existing instance or filled by its constructor, and its setters apply the same
 * null checks.
 */
package com.obnovo.menu.ui.voucher.dialogfragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VoucherExchangeDialogFragmentArgs implements NavArgs {
  /**
   * Maps each bundle key to its value, a String or a boxed Integer; the getters cast values back
   * to those types.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Private, so outside code gets instances only through fromBundle, which stores all three keys
   * before returning one.
   */
  private VoucherExchangeDialogFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static VoucherExchangeDialogFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VoucherExchangeDialogFragmentArgs __result = new VoucherExchangeDialogFragmentArgs();
    // Sets the class loader used to resolve any Parcelable or Serializable value read from this
    // bundle.
    bundle.setClassLoader(VoucherExchangeDialogFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("argShopId")) {
      String argShopId;
      // Bundle.getString returns null both for a stored null and for a value of another type, so
      // both cases end in the exception below.
      argShopId = bundle.getString("argShopId");
      if (argShopId == null) {
        throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argShopId", argShopId);
    } else {
      throw new IllegalArgumentException("Required argument \"argShopId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("argVoucherId")) {
      int argVoucherId;
      // Only a missing key is rejected here: Bundle.getInt returns 0 when the key holds a value
      // that is not an int.
      argVoucherId = bundle.getInt("argVoucherId");
      __result.arguments.put("argVoucherId", argVoucherId);
    } else {
      throw new IllegalArgumentException("Required argument \"argVoucherId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("argUserId")) {
      String argUserId;
      argUserId = bundle.getString("argUserId");
      if (argUserId == null) {
        throw new IllegalArgumentException("Argument \"argUserId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argUserId", argUserId);
    } else {
      throw new IllegalArgumentException("Required argument \"argUserId\" is missing and does not have an android:defaultValue");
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
    // The (int) cast unboxes the stored Integer, so it throws NullPointerException if the map has
    // no voucher id entry.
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
    VoucherExchangeDialogFragmentArgs that = (VoucherExchangeDialogFragmentArgs) object;
    // Each field is compared first on whether the key is present and then on its value, so two
    // instances are equal only when all three entries match on both.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the fields in order as result = 31 * result + value. For example, shop "a" (hash 97),
    // voucher 2 and user "b" (hash 98) give 31 + 97 = 128, then 128 * 31 + 2 = 3970, then 3970 *
    // 31 + 98 = 123168.
    result = 31 * result + (getArgShopId() != null ? getArgShopId().hashCode() : 0);
    result = 31 * result + getArgVoucherId();
    result = 31 * result + (getArgUserId() != null ? getArgUserId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VoucherExchangeDialogFragmentArgs{"
        + "argShopId=" + getArgShopId()
        + ", argVoucherId=" + getArgVoucherId()
        + ", argUserId=" + getArgUserId()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries into this builder's own map, so setters called here leave the
     * original unchanged.
     */
    public Builder(VoucherExchangeDialogFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * A null shop id or user id throws IllegalArgumentException; the voucher id is a primitive and
     * is stored without a check.
     */
    public Builder(@NonNull String argShopId, int argVoucherId, @NonNull String argUserId) {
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

    @NonNull
    public Builder setArgShopId(@NonNull String argShopId) {
      if (argShopId == null) {
          throw new IllegalArgumentException("Argument \"argShopId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argShopId", argShopId);
      return this;
    }

    @NonNull
    public Builder setArgVoucherId(int argVoucherId) {
      this.arguments.put("argVoucherId", argVoucherId);
      return this;
    }

    @NonNull
    public Builder setArgUserId(@NonNull String argUserId) {
      if (argUserId == null) {
          throw new IllegalArgumentException("Argument \"argUserId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argUserId", argUserId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgShopId() {
      return (String) arguments.get("argShopId");
    }

    @SuppressWarnings("unchecked")
    public int getArgVoucherId() {
      return (int) arguments.get("argVoucherId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgUserId() {
      return (String) arguments.get("argUserId");
    }
  }
}
