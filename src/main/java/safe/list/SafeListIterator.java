/*
 * Iterates a snapshot copy of a list, while remove deletes the current element from the live list
 * under a lock on that list.
 */
package safe.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SafeListIterator<T> implements Iterator {
    private List<T> mList;
    private ArrayList<T> mScan;
    private int mPos = -1;

    public SafeListIterator(List<T> aList) {
        mList = aList;
        mScan = new ArrayList<>(mList);
    }

    @Override
    public boolean hasNext() {
        return mPos + 1 < mScan.size();
    }

    @Override
    public T next() {
        return mScan.get(++mPos);
    }

    @Override
    public void remove() {
        synchronized (mList) {
            // Removes the first element equal to the current one; before any next call mPos is -1
            // and get throws.
            mList.remove(mScan.get(mPos));
        }
    }

}
