/*
 * Empty final class with no fields, methods or constructors declared.
 */
package io.brivolor.android;

public final class BrivoLorApp_ComponentTreeDeps {
}
