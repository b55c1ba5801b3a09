package app.dte.link;

import java.util.Comparator;

/**
 * Priorities compare as signed shorts, so a request with priority 255 is taken before one with
 * priority 0.
 */
public final class RequestPriorityComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Reversed order: requests with a higher priority value are taken from the queue first
        short secondPriority = ((Request) second).priority.value;
        short firstPriority = ((Request) first).priority.value;
        if (secondPriority < firstPriority) {
            return -1;
        } else
            return secondPriority > firstPriority ? 1 : 0;
    }
}
