package unnamed;

final class SweepSorter {
	SweepEvent head;
	private Vector2 axis;

	public SweepSorter(Vector2 axis) {
		this.axis = new Vector2(axis);
	}

	// Inserts an event into the distance-ordered list, walking from the current head
	private void insertSorted(int index, boolean enabled, float distance) {
		if (this.head != null && this.head.distance > distance) {
			SweepSorter sorter = this;
			SweepEvent event = new SweepEvent(index, enabled, distance);
			if (sorter.head != null) {
				while (true) {
					if (sorter.head.distance > event.distance) {
						if (sorter.head.prev == null) {
							sorter.head.prev = event;
							event.next = sorter.head;
							break;
						}

						sorter.head = sorter.head.prev;
					} else {
						event.next = sorter.head.next;
						event.prev = sorter.head;
						sorter.head.next = event;
						if (event.next != null) {
							event.next.prev = event;
						}
						break;
					}
				}
			}

			sorter.head = event;
		} else {
			SweepSorter sorter = this;
			SweepEvent event = new SweepEvent(index, enabled, distance);
			if (sorter.head != null) {
				while (true) {
					if (sorter.head.distance <= event.distance) {
						if (sorter.head.next == null) {
							sorter.head.next = event;
							event.prev = sorter.head;
							break;
						}

						sorter.head = sorter.head.next;
					} else {
						event.next = sorter.head;
						event.prev = sorter.head.prev;
						sorter.head.prev = event;
						if (event.prev != null) {
							event.prev.next = event;
						}
						break;
					}
				}
			}

			sorter.head = event;
		}

	}

	public final void insertPoints(boolean enabled, Vector2[] points) {
		int prev = points.length - 1;

		for (int i = 0; i < points.length; ++i) {
			float distance = this.axis.dot(points[i]);
			this.insertSorted(i, enabled, distance);
			this.insertSorted(prev, enabled, distance);
			prev = i;
		}

	}
}
