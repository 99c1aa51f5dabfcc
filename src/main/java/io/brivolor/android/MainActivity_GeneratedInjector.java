/*
 * Declares one method for injecting a MainActivity; ActivityC extends it.
 */
package io.brivolor.android;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
