/*
 * Mutable singly linked list node holding two ints and a reference to its successor.
 */
package unnamed;

final class PairNode {
	public int first;
	public int second;
	public PairNode next;

	public PairNode(int first, int second, PairNode next) {
		this.first = first;
		this.second = second;
		this.next = next;
	}
}
