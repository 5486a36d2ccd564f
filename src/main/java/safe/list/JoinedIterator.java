/*
 * Iterates one iterator and then a second; the constructor moves a lone second iterator into
 * first, and two nulls give an empty iterator.
 */
package safe.list;

import java.util.Iterator;

public class JoinedIterator implements Iterator {
    private Iterator first;
    private Iterator last;

    public JoinedIterator(Iterator aFirst, Iterator aLast) {
        first = aFirst != null ? aFirst : aLast;
        last = aFirst != null ? aLast : null;
    }

    @Override
    public boolean hasNext() {
        if (first == null) {
            return false;
        }
        if (first.hasNext()) {
            return true;
        }
        if (last == null) {
            return false;
        }
        // Switching drops the exhausted first iterator, so each iterator is read in turn and never
        // revisited.
        first = last;
        last = null;
        return first.hasNext();
    }

    @Override
    public Object next() {
        if (first == null) {
            return null;
        }
        Object o = first.next();
        // A null element from first is taken as its end, and next moves on to the second iterator.
        if (o != null) {
            return o;
        }
        if (last == null) {
            return null;
        }
        first = last;
        last = null;
        return first.next();
    }

    @Override
    public void remove() {
        if (first == null) {
            return;
        }
        first.remove();
    }

}
