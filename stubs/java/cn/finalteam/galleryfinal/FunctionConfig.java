// Stand-in for GalleryFinal's FunctionConfig: how many photos may be chosen and which are already chosen.
package cn.finalteam.galleryfinal;

import java.util.ArrayList;

public class FunctionConfig {

    private final int mMaxSize;
    private final ArrayList<String> mSelected;

    private FunctionConfig(Builder builder) {
        mMaxSize = builder.mMaxSize;
        mSelected = builder.mSelected;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public ArrayList<String> getSelectedList() {
        return mSelected;
    }

    public static class Builder {

        private int mMaxSize;
        private ArrayList<String> mSelected;

        // the stand-in gallery has no camera and no preview screen
        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            mSelected = selected;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
