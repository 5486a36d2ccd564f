/*
 * Checks three iterators. SafeIterator walks a snapshot taken when it is built and refuses remove
 * with an Error. SafeListIterator also walks a snapshot but removes from the live list.
 * JoinedIterator walks its first iterator and then its second, treating a null first as empty.
 */
package safe.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SafeIteratorsTest {

    private static List<Object> drain(Iterator<?> anIterator) {
        List<Object> result = new ArrayList<Object>();
        while (anIterator.hasNext()) {
            result.add(anIterator.next());
        }
        return result;
    }

    @Test
    public void safeIteratorWalksSnapshotAndCannotRemove() {
        List<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
        SafeIterator<String> scan = new SafeIterator<String>(list.iterator());
        // Added after the iterator was built, so the walk never sees it.
        list.add("c");
        assertEquals(Arrays.asList("a", "b"), drain(scan));
        try {
            scan.remove();
            fail("removed");
        } catch (Error e) {
        }
    }

    @Test
    public void safeListIteratorRemovesFromLiveListWhileWalkingSnapshot() {
        List<String> list = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        SafeListIterator<String> scan = new SafeListIterator<String>(list);
        List<Object> seen = new ArrayList<Object>();
        while (scan.hasNext()) {
            Object next = scan.next();
            seen.add(next);
            if ("b".equals(next)) {
                // remove deletes b from the list itself, and the d added meanwhile is not walked.
                scan.remove();
                list.add("d");
            }
        }
        assertEquals(Arrays.asList("a", "b", "c"), seen);
        assertEquals(Arrays.asList("a", "c", "d"), list);
    }

    @Test
    public void joinedIteratorWalksFirstThenLast() {
        List<String> first = new ArrayList<String>(Arrays.asList("1", "2"));
        List<String> last = new ArrayList<String>(Arrays.asList("3"));
        JoinedIterator joined = new JoinedIterator(first.iterator(), last.iterator());
        assertEquals(Arrays.asList("1", "2", "3"), drain(joined));
        // After draining, remove acts on the last iterator, which gave the final element, so 3
        // leaves last.
        joined.remove();
        assertEquals(Arrays.asList(), last);
        assertEquals(Arrays.asList("4"), drain(new JoinedIterator(null, Arrays.asList("4").iterator())));
    }
}
