/*
 * Keeps the pieces of one composite body and splits it when some of its elements vanish.
 * removeVanishingElements detaches vanished elements, then splitGroups uses the body's pairwise
 * flags to join the remaining units into connected groups. With more than one group it builds one
 * CompositeBody per group, hands them to the battle in place of the old unit, and gives each its
 * own pack. The starting body is recorded in uniqueBodies at most once.
 */
package unnamed;

public final class BodyPack {
    /**
     * Filled by addUnique with bodies that are distinct by identity; capacity is the starting
     * body's element count, and uniqueCount is the number of filled slots.
     */
    private CompositeBody[] uniqueBodies;
    private int uniqueCount;
    /**
     * Starts as the single body given to the constructor and grows only in splitGroups.
     */
    private CompositeBody[] bodies;

    public BodyPack(CompositeBody body) {
        this.uniqueCount = 0;
        this.bodies = new CompositeBody[1];
        this.bodies[0] = body;
        body.pack = this;
        this.uniqueBodies = new CompositeBody[body.getBodies().length];
    }

    /**
     * Linear identity search over the filled slots, so repeated calls with the same body record it
     * only once.
     */
    private void addUnique(CompositeBody body) {
        for (int i = 0; i < this.uniqueCount; i++) {
            if (this.uniqueBodies[i] == body) return;
        }

        this.uniqueBodies[this.uniqueCount] = body;
        ++this.uniqueCount;
    }

    /**
     * pairwise holds one flag per unordered pair i<j in row order; for 4 units that is
     * (0,1),(0,2),(0,3),(1,2),(1,3),(2,3). Flagged pairs end up in one group. Returns
     * bodies.length when there is at most one unit, the group count when no split happens, and
     * otherwise the new number of bodies.
     */
    private int splitGroups(boolean[] pairwise, PhysicsBody[] units) {
        if (units.length <= 1) {
            this.addUnique(this.bodies[0]);
            return this.bodies.length;
        }

        int unitCount = units.length;
        // An id of 0 means not yet grouped; ids start at 1, so groupSizes has one extra slot and
        // index 0 stays unused.
        int[] groupIds = new int[unitCount];
        int[] groupSizes = new int[unitCount + 1];
        int groupCount = 0;
        int pairIndex = 0;

        for (int i = 0; i < units.length; i++) {
            for (int j = i + 1; j < units.length; j++) {
                if (pairwise[pairIndex]) {
                    if (groupIds[i] == 0 || groupIds[j] == 0) {
                        if (groupIds[i] != 0) {
                            groupIds[j] = groupIds[i];
                        } else if (groupIds[j] != 0) {
                            groupIds[i] = groupIds[j];
                        } else {
                            ++groupCount;
                            groupIds[i] = groupCount;
                            groupIds[j] = groupCount;
                        }
                    } else if (groupIds[i] != groupIds[j]) {
                        int oldI = groupIds[i];
                        int oldJ = groupIds[j];
                        int merged = Math.min(oldI, oldJ);
                        for (int k = 0; k < units.length; k++) {
                            if (groupIds[k] == oldI || groupIds[k] == oldJ) {
                                groupIds[k] = merged;
                            }
                        }
                    }
                }
                ++pairIndex;
            }
        }

        // Units with no flagged pair become singleton groups; every other unit adds one to its
        // group's size.
        for (int i = 0; i < units.length; i++) {
            if (groupIds[i] == 0) {
                ++groupCount;
                groupIds[i] = groupCount;
                groupSizes[groupCount] = 1;
            } else {
                ++groupSizes[groupIds[i]];
            }
        }

        // Fill emptied group ids with the last group so ids stay contiguous.
        int slot = 1;
        // After moving the last group into an empty slot, the same slot is checked again because
        // the moved group may also be empty. In the example above, slot 2 is the last id, so
        // groupCount drops to 1.
        while (slot < groupCount + 1) {
            if (groupSizes[slot] == 0) {
                groupSizes[slot] = groupSizes[groupCount];
                for (int j = 0; j < units.length; j++) {
                    if (groupIds[j] == groupCount) {
                        groupIds[j] = slot;
                    }
                }
                --groupCount;
                --slot;
            }
            ++slot;
        }


        // One group or none means the units still form a single piece, and bodies is left
        // unchanged.
        if (groupCount <= 1) {
            this.addUnique(this.bodies[0]);
            return groupCount;
        }

        BodyGroup[] groups = new BodyGroup[groupCount];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new BodyGroup(groupSizes[i + 1]);
        }

        for (int i = 0; i < units.length; i++) {
            // Group ids are 1-based and the array is 0-based.
            BodyGroup group = groups[groupIds[i] - 1];
            group.members[group.count] = units[i];
            group.indices[group.count] = i;
            ++group.count;
        }

        // The first group reuses the last existing slot and the others are appended, so the array
        // grows by groupCount - 1.
        CompositeBody[] newBodies = new CompositeBody[this.bodies.length + groupCount - 1];
        for (int i = 0; i < this.bodies.length; i++) {
            newBodies[i] = this.bodies[i];
        }

        this.addUnique(this.bodies[0]);
        newBodies[0] = newBodies[this.bodies.length - 1];

        // The loop starts at the last existing slot, so gi runs from 0 and that slot is
        // overwritten by the first group.
        for (int i = this.bodies.length - 1; i < newBodies.length; i++) {
            int gi = i - this.bodies.length + 1;
            int memberCount = groups[gi].members.length;

            int hasMarked = 0;
            // A group takes the original body's movable and rotatable settings only when the
            // original is stopped and the group has a marked member; otherwise it takes them from
            // its first member.
            if (this.bodies[0].stopped) {
                for (int m = 0; m < groups[gi].count; m++) {
                    if (groups[gi].members[m].marked) {
                        hasMarked = 1;
                        break;
                    }
                }
            }

            if (hasMarked != 0) {
                newBodies[i] = new CompositeBody(groups[gi].members, this.bodies[0].movable, this.bodies[0].rotatable, this.bodies[0]);
            } else {
                newBodies[i] = new CompositeBody(groups[gi].members, groups[gi].members[0].movable, groups[gi].members[0].rotatable, this.bodies[0]);
            }
            newBodies[i].pack = this;

            // Copies the group's own pair flags in the same row order, mapping each member pair
            // back through its original unit indices to its place in pairwise.
            int flagIndex = 0;
            for (int j = 0; j < memberCount; j++) {
                for (int k = j + 1; k < memberCount; k++) {
                    int idx1 = groups[gi].indices[j];
                    int idx2 = groups[gi].indices[k];
                    int small = Math.min(idx1, idx2);
                    int large = (small == idx1) ? idx2 : idx1;
                    int pairIdx = MathUtils.pairIndex(small, large, unitCount);
                    newBodies[i].pairFlags[flagIndex] = pairwise[pairIdx];
                    ++flagIndex;
                }
            }
        }

        this.bodies = new CompositeBody[newBodies.length];
        for (int i = 0; i < newBodies.length; i++) {
            this.bodies[i] = newBodies[i];
        }
        return this.bodies.length;
    }

    /**
     * Must be called with exactly one body. A busy body has its vanished elements detached and the
     * rest regrouped. One remaining piece is only recomputed; several pieces replace the unit at
     * unitIndex in battle.
     */
    public final void removeVanishingElements(BattleField battle, int unitIndex) {
        if (this.bodies.length > 1) {
            throw new Error("CRBODYPACK.removeVanishingElements(sim): crbody.length(>1)=" + this.bodies.length);
        }

        CompositeBody first = this.bodies[0];
        boolean wasStopped = first.stopped;
        PhysicsBody[] savedBodies = null;
        int remaining = 0;

        if (this.bodies[0].busy) {
            boolean keepOne = this.bodies[0].detachVanished(false);
            // left is 0 when detachVanished returns false, and then nothing remains to regroup.
            int left = this.bodies.length - (keepOne ? 0 : 1);
            // Saved before splitGroups replaces bodies, for activateBodies when the body splits.
            savedBodies = this.bodies[0].next;
            remaining = this.bodies[0].activeCount;
            if (left == 0) {
                return;
            }
            CompositeBody body = this.bodies[0];
            this.splitGroups(body.pairFlags, body.bodies);
        }

        if (this.bodies.length == 1) {
            // Without a split, splitGroups leaves bodies untouched, so the same object must still
            // be in slot 0.
            if (first != this.bodies[0]) {
                throw new Error("oldCRBody!=crbody[0]");
            }
            this.bodies[0].recomputeState();
            // When a stopped body starts moving again, the contact table is refreshed with the
            // battle's units.
            if (wasStopped && !this.bodies[0].stopped) {
                if (battle.contacts instanceof SegmentTable) {
                    ((SegmentTable) battle.contacts).setItems(battle.units, true);
                }
            }
        } else if (this.bodies.length > 1) {
            this.bodies[0].activateBodies(savedBodies, remaining);
            battle.replaceUnit(this.bodies, unitIndex);
            // Each piece gets its own pack, so a later call on any piece sees the single body it
            // requires.
            for (int i = 0; i < this.bodies.length; i++) {
                BodyPack newPack = new BodyPack(this.bodies[i]);
                this.bodies[i].pack = newPack;
            }
        }
    }
}
