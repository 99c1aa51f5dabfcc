package io.brivolor.android.core.data.auth;

import dagger.internal.Factory;

/**
 * Stateless factory; one shared factory instance is handed out, while each call to
 * {@link #get()} creates a new {@link TokenCrypto}.
 */
public final class TokenCrypto_Factory implements Factory<TokenCrypto> {
  @Override
  public TokenCrypto get() {
    return newInstance();
  }

  public static TokenCrypto_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenCrypto newInstance() {
    return new TokenCrypto();
  }

  /**
   * The JVM builds INSTANCE once, on first use of create(), so all callers share it without
   * explicit locking.
   */
  private static final class InstanceHolder {
    static final TokenCrypto_Factory INSTANCE = new TokenCrypto_Factory();
  }
}
