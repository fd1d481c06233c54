/*
 * Keeps a set of ints as two singly linked stacks: add puts values on the active list, and remove
 * moves the first matching node to the removed list. Both contains and toArray read both lists, so
 * a removed value still counts as present.
 */
package unnamed;

final class IntSetLists {
	private IntNode active;
	IntNode removed;

	IntSetLists() {
	}

	/**
	 * Prepends without a duplicate check, so adding 5 twice stores it twice.
	 */
	public final void add(int value) {
		this.active = new IntNode(value, this.active);
	}

	/**
	 * An absent value or an empty active list changes nothing.
	 */
	public final void remove(int value) {
		if (this.active != null) {
			if (this.active.value == value) {
				this.active = this.active.next;
				this.removed = new IntNode(value, this.removed);
			} else {
				IntNode next = this.active.next;

				for (IntNode prev = this.active; next != null; next = next.next) {
					if (next.value == value) {
						prev.next = next.next;
						this.removed = new IntNode(value, this.removed);
						break;
					}

					prev = next;
				}

			}
		}
	}

	public final boolean contains(int value) {
		for (IntNode node = this.active; node != null; node = node.next) {
			if (node.value == value) {
				return true;
			}
		}

		for (IntNode node = this.removed; node != null; node = node.next) {
			if (node.value == value) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Active values come first, then removed ones, each newest first: add 1, add 2, remove 1 gives
	 * [2, 1].
	 */
	public final int[] toArray() {
		int count = 0;

		for (IntNode node = this.active; node != null; node = node.next) {
			++count;
		}

		for (IntNode node = this.removed; node != null; node = node.next) {
			++count;
		}

		int[] result = new int[count];
		int index = 0;

		for (IntNode node = this.active; node != null; node = node.next) {
			result[index++] = node.value;
		}

		for (IntNode node = this.removed; node != null; node = node.next) {
			result[index++] = node.value;
		}

		return result;
	}
}
