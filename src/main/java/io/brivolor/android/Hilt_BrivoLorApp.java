/*
 * Builds the app's singleton Dagger component on demand through an ApplicationComponentManager and
 * injects BrivoLorApp's fields from it once, in onCreate, before Application.onCreate and the
 * subclass's own setup run. AppDriver.start clears the manager's cached component, so a restarted
 * app gets a fresh object graph from the supplier below.
 */
package io.brivolor.android;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base class Hilt's Gradle plugin would generate for BrivoLorApp: it holds the singleton
 * component, built from BrivoLorApp_HiltComponents by Dagger, and injects the application once.
 */
public abstract class Hilt_BrivoLorApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs only when the manager holds no component yet; it passes this application in
   * as the application context, so singleton bindings that need a Context get this instance.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerBrivoLorApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BrivoLorApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((BrivoLorApp_GeneratedInjector) generatedComponent()).injectBrivoLorApp(UnsafeCasts.<BrivoLorApp>unsafeCast(this));
    }
    super.onCreate();
  }
}
