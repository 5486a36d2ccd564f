package safe.list;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Copies every element of the given iterator into a private list at construction, so later changes
 * to the source do not affect the iteration; the source is left exhausted, and remove always
 * throws.
 */
public class SafeIterator<T> implements Iterator<T> {
    private ArrayList<T> mList = new ArrayList<T>();
    private int mScan;

    public SafeIterator(Iterator<T> anIterator) {
        super();

        while (anIterator.hasNext()) {
            mList.add(anIterator.next());
        }
        mScan = 0;
    }

    @Override
    public boolean hasNext() {
        return mScan < mList.size();
    }

    @Override
    public T next() {
        if (mScan >= mList.size())
            throw new IndexOutOfBoundsException("" + mScan);

        return mList.get(mScan++);
    }

    @Override
    public void remove() {
        throw new Error("SafeIterator remove() not implemented");
    }

}
