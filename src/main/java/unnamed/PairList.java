/*
 * Collects int pairs as a prepended linked list with a running count.
 */
package unnamed;

final class PairList {
	PairNode head;
	int size = 0;

	PairList() {
	}

	public final void add(int first, int second) {
		this.head = new PairNode(first, second, this.head);
		++this.size;
	}
}
