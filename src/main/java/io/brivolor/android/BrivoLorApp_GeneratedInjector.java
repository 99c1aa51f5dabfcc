package io.brivolor.android;

/**
 * SingletonC extends this, giving the root component a method to inject BrivoLorApp.
 */
public interface BrivoLorApp_GeneratedInjector {
  void injectBrivoLorApp(BrivoLorApp brivoLorApp);
}
