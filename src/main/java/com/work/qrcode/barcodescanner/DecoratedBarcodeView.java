/*
 * Library decorated barcode view that swaps in this package's ViewfinderView during construction
 * and returns it from getViewFinder.
 */
package com.work.qrcode.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    private final ViewfinderView mViewFinder;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Puts our viewfinder in place of the one the library inflated.
        View libraryViewFinder = super.getViewFinder();
        // Reusing the old child's index and layout params keeps the new viewfinder in the same
        // drawing order and position.
        int index = indexOfChild(libraryViewFinder);
        mViewFinder = new ViewfinderView(context, null);
        // Copying the id lets lookups by the library viewfinder's id find the replacement.
        mViewFinder.setId(libraryViewFinder.getId());
        removeViewAt(index);
        addView(mViewFinder, index, libraryViewFinder.getLayoutParams());
        // Attaches the new viewfinder to the same BarcodeView the library created.
        mViewFinder.setCameraPreview(getBarcodeView());
    }

    /**
     * Narrows the return type so callers get this package's ViewfinderView without a cast.
     */
    @Override
    public ViewfinderView getViewFinder() {
        return mViewFinder;
    }
}
