/*
 * Projects point sets onto a fixed axis and keeps the resulting events in one doubly linked list
 * sorted by distance; head is a cursor left at the last insertion, not the smallest entry.
 */
package unnamed;

final class SweepSorter {
	SweepEvent head;
	private Vector2 axis;

	public SweepSorter(Vector2 axis) {
		this.axis = new Vector2(axis);
	}

	// Inserts an event into the distance-ordered list, walking from the current head
	private void insertSorted(int index, boolean fromA, float distance) {
		// A smaller distance walks back through prev, otherwise forward through next; equal
		// distances land after existing entries, and head then points at the new event.
		if (this.head != null && this.head.distance > distance) {
			SweepEvent event = new SweepEvent(index, fromA, distance);
			if (this.head != null) {
				while (true) {
					if (this.head.distance > event.distance) {
						if (this.head.prev == null) {
							this.head.prev = event;
							event.next = this.head;
							break;
						}

						this.head = this.head.prev;
					} else {
						event.next = this.head.next;
						event.prev = this.head;
						this.head.next = event;
						if (event.next != null) {
							event.next.prev = event;
						}
						break;
					}
				}
			}

			this.head = event;
		} else {
			SweepEvent event = new SweepEvent(index, fromA, distance);
			if (this.head != null) {
				while (true) {
					if (this.head.distance <= event.distance) {
						if (this.head.next == null) {
							this.head.next = event;
							event.prev = this.head;
							break;
						}

						this.head = this.head.next;
					} else {
						event.next = this.head;
						event.prev = this.head.prev;
						this.head.prev = event;
						if (event.prev != null) {
							event.prev.next = event;
						}
						break;
					}
				}
			}

			this.head = event;
		}

	}

	/**
	 * Each point adds two events at its projected distance, one for its own index and one for the
	 * previous index, wrapping so point 0 also tags the last; 3 points give 6 events.
	 */
	public final void insertPoints(boolean fromA, Vector2[] points) {
		int prev = points.length - 1;

		for (int i = 0; i < points.length; ++i) {
			float distance = this.axis.dot(points[i]);
			this.insertSorted(i, fromA, distance);
			this.insertSorted(prev, fromA, distance);
			prev = i;
		}

	}
}
