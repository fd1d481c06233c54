package unnamed;

final class IntSetLists {
	private IntNode positives;
	IntNode negatives;

	private IntSetLists() {
	}

	public final void add(int value) {
		this.positives = new IntNode(value, this.positives);
	}

	public final void remove(int value) {
		if (this.positives != null) {
			if (this.positives.value == value) {
				this.positives = this.positives.next;
				this.negatives = new IntNode(value, this.negatives);
			} else {
				IntNode next = this.positives.next;

				for (IntNode prev = this.positives; next != null; next = next.next) {
					if (next.value == value) {
						prev.next = next.next;
						this.negatives = new IntNode(value, this.negatives);
						break;
					}

					prev = next;
				}

			}
		}
	}

	public final boolean contains(int value) {
		for (IntNode node = this.positives; node != null; node = node.next) {
			if (node.value == value) {
				return true;
			}
		}

		for (IntNode node = this.negatives; node != null; node = node.next) {
			if (node.value == value) {
				return true;
			}
		}

		return false;
	}

	public final int[] toArray() {
		int count = 0;

		for (IntNode node = this.positives; node != null; node = node.next) {
			++count;
		}

		for (IntNode node = this.negatives; node != null; node = node.next) {
			++count;
		}

		int[] result = new int[count];
		int index = 0;

		for (IntNode node = this.positives; node != null; node = node.next) {
			result[index++] = node.value;
		}

		for (IntNode node = this.negatives; node != null; node = node.next) {
			result[index++] = node.value;
		}

		return result;
	}

	IntSetLists(byte ignored) {
		this();
	}
}
