/*
 * Wraps a PostEditorViewModel as a zero-argument function object whose invoke calls that model's
 * openPublishDialog.
 */
package io.brivolor.android.feature.posteditor

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to PostEditorViewModel.openPublishDialog.
internal class OpenPublishDialogFunction(receiver: PostEditorViewModel) :
    FunctionReferenceImpl(0, receiver, PostEditorViewModel::class.java, "openPublishDialog", "openPublishDialog()V", 0),
    Function0<Any?> {

    /**
     * Casts the stored receiver back to the view model before the call.
     */
    override fun invoke(): Any? {
        return (receiver as PostEditorViewModel).openPublishDialog()
    }
}
