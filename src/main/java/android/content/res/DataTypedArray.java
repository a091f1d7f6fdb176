/*
 * Wraps caller-supplied style data, index table and entry count in a TypedArray by assigning
 * TypedArray's package-private fields from the same package.
 */
package android.content.res;

/**
 * A TypedArray over given style data, for FineOSThemeManagerDummy.getTypedArray. TypedArray's
 * data fields are package-private, so they are set from this package.
 */
public class DataTypedArray extends TypedArray {

    public DataTypedArray(Resources resources, int[] data, int[] indices, int len) {
        super(resources);
        mData = data;
        mIndices = indices;
        mLength = len;
    }
}
