/*
 * Mutable singly linked list node holding one int and a reference to its successor.
 */
package unnamed;

final class IntNode {
	public int value;
	public IntNode next;

	public IntNode(int value, IntNode next) {
		this.value = value;
		this.next = next;
	}
}
