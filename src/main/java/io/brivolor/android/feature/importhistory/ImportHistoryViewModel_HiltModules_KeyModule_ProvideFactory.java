/*
 * Supplies the key-set flag for ImportHistoryViewModel. create returns one shared instance, and
 * both get and the static provide defer to KeyModule.provide, so each yields true.
 */
package io.brivolor.android.feature.importhistory;

import dagger.internal.Factory;

public final class ImportHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ImportHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImportHistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class delays building the shared instance until create first runs.
   */
  private static final class InstanceHolder {
    static final ImportHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
