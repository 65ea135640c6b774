package wmgc.mobi.reader;

import android.accounts.Account;

public class GlobalStore {
  // Filled by sign-in, which lies outside this code.
  private static Account cachedAccount;

  public static Account getCachedAccount() {
    return cachedAccount;
  }
}
