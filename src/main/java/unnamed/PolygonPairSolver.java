/*
 * Builds at most two contacts between two polygon bodies. resolveContact copies both vertex sets,
 * lets clipPolygons fill edge index pairs, and turns them into intersection candidates with
 * findEdgeIntersections. Odd candidate counts are reduced to even ones. For two, four or six
 * candidates it then picks two incident intersections, one shared normal and one penetration,
 * writes them into pairContacts[0] and [1], and appends both to contacts at
 * ContactsManager.contactCount. The candidates, corners, contactPoint and counters are static, so
 * all instances share them, and hasCoincidentPairs reads whatever the last resolution left there.
 */
package unnamed;

/**
 * <b>Collision contacts generator : polygon - polygon.</b>
 * <br/>This <code>CollisionSolver</code> implementation solves contacts taking place between two polygon-type colliders.
 */
public final class PolygonPairSolver extends CollisionSolver {

    /**
     * <b>First polygon collider colliding with <i>bodyB</i>.</b>
     */
    private PolygonBody bodyA;

    /**
     * <b>Second polygon collider colliding with <i>bodyA</i>.</b>
     */
    private PolygonBody bodyB;

    /**
     * <b>Working copies of the first polygon vertices.</b>
     */
    private Vector2[] pointsA;

    /**
     * <b>Working copies of the second polygon vertices.</b>
     */
    private Vector2[] pointsB;

    /**
     * <b>Intersections taking place between colliding polygons edges.</b>
     */
    private static ContactInfo[] candidates = new ContactInfo[6];

    /**
     * <b>Edge index pairs filled by the clipping stage.</b>
     */
    private int[][] pairIndices = new int[9][2];

    /**
     * <b>Pair of points used by the last generated contacts.</b>
     */
    private static Vector2[] corners = new Vector2[2];

    /**
     * <b>Number of contact candidates collected by the last resolution.</b>
     */
    private static int candidateCount = 0;

    /**
     * <b>Number of contact resolutions run for four or six candidates.</b>
     */
    private static int callCount = 0;

    /**
     * <b>Reference vertex used for the penetration of the generated contacts.</b>
     */
    private static Vector2 contactPoint;

    /**
     * <b>Normal shared by the generated contacts.</b>
     */
    private Vector2 normal;

    /**
     * <b>Allocates <code>CollisionSolver</code> memory space and sets default attributes.</b>
     */
    public PolygonPairSolver() {
        solverType = 1;
        // Both working arrays hold three vectors, and resolveContact fills them using
        // bodyA.polygon.length for both bodies. Each polygon must therefore have at most three
        // vertices, and bodyB must have at least as many as bodyA.
        pointsA = new Vector2[3];
        pointsB = new Vector2[3];
        contactPoint = new Vector2();
        normal = new Vector2();
        for (int i = 0; i < pointsA.length; i++) {
            pointsA[i] = new Vector2();
            pointsB[i] = new Vector2();
        }
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Vector2();
        }
        for (int i = 0; i < candidates.length; i++) {
            candidates[i] = new ContactInfo();
        }
        // callCount is static, so constructing any solver zeroes the count for every instance.
        callCount = 0;
    }

    public final boolean resolveContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts) {

        boolean collision = false; {
            this.bodyA = (PolygonBody) bodyA; this.bodyB = (PolygonBody) bodyB;
            for (int i = 0; i < this.bodyA.polygon.length; i++) {
                pointsA[i].set(this.bodyA.polygon[i]);
                pointsB[i].set(this.bodyB.polygon[i]);
            }
            // The returned pair count limits how many rows of pairIndices findEdgeIntersections
            // reads. Candidates are written into the six shared ContactInfo slots.
            int pairCount = clipPolygons(pointsA, pointsB, this.bodyA.position, this.bodyB.position, pairIndices);

            candidateCount = findEdgeIntersections(pointsA, pointsB, pairIndices, pairCount, candidates);

            // Working count; stored back into candidateCount only once pairContacts are generated.
            int count = candidateCount;

            // With no candidates the method returns before touching pairContacts. Otherwise
            // contactPoint and corners are zeroed, so any branch below that leaves them unset sees
            // zeros rather than values from the previous pair.
            if (count == 0) return false; else {
                contactPoint.set(0, 0); corners[0].set(0, 0); corners[1].set(0, 0);
            }

            // Reduce an odd number of candidates to an even one.
            if (count % 2 == 1) {
                // One candidate is rejected. Three are merged or cut down to two, and five are cut
                // to four. Any other odd count is rejected.
                switch (count) {
                    case 1: {
                        return false;
                    }
                    case 3: {
                        // Merge candidates found at the same position.
                        for (int i = 0; i < count; i++) {
                            for (int j = i + 1; j < count; j++) {
                                // Indices 0, 1 and 2 sum to 3, so 3-(i+j) is the third slot. For
                                // i=0, j=1, slot 0 takes candidate 1 and slot 1 takes candidate 2.
                                // The count then drops, and j-- rechecks the slot that has just
                                // been filled.
                                if (candidates[i].offset.nearlyEquals(candidates[j].offset, 0.001F)) {
                                    candidates[i] = candidates[j];
                                    candidates[j] = candidates[3 - (i + j)]; count--;
                                    j--;
                                }
                            }
                        }
                        // If all three are still distinct, the first candidate not at a vertex is
                        // kept, together with an at-vertex candidate whose flipped flag differs
                        // from it. Without such a pair there is no contact.
                        if (count == 3) {
                            ContactInfo cornerB = null, cornerA = null;
                            for (int i = 0; i < count; i++) {
                                if (!candidates[i].atVertex) {
                                    cornerB = candidates[i]; break;
                                }
                            }
                            for (int i = 0; cornerB != null && i < count; i++) {
                                if (candidates[i].atVertex && candidates[i].flipped != cornerB.flipped) {
                                    cornerA = candidates[i]; break;
                                }
                            }
                            if (cornerB != null && cornerA != null) {
                                candidates[0] = cornerB;
                                candidates[1] = cornerA; count = 2;
                            } else return false;
                        }
                        break;
                    }
                    case 5: {
                        // Drop the first enabled candidate.
                        int i = 0;
                        // The first at-vertex candidate found is overwritten by the last live
                        // slot, and count drops to 4. If no candidate is at a vertex, count stays
                        // 5 and the method returns true without adding contacts.
                        while (i < count) {
                            if (!candidates[i].atVertex) {
                                i++;
                            } else {
                                for (int j = i + 1; j < count; j++) {
                                    candidates[i] = candidates[j];
                                } count--;
                                break;
                            }
                        }
                        if (count != 4) {
                            return true;
                        }
                        break;
                    }
                    default: {
                        return false;
                    }
                }
            }

            ContactInfo incidentA, incidentB; float penetration;

            // A three-candidate merge can leave one or even zero candidates, so cases 0 and 1 are
            // reachable here.
            switch (count) {
                case 0: {
                    return false;
                }
                case 1: {
                    return false;
                }
                case 2: {
                    // When exactly one candidate is flipped, incidentA becomes that one. If both
                    // share a flipped value, the method returns true below without building
                    // contacts.
                    if (!candidates[0].flipped) {
                        incidentA = candidates[1]; incidentB = candidates[0];
                    } else {
                        incidentA = candidates[0]; incidentB = candidates[1];
                    }
                    if (incidentA.offset.nearlyEquals(incidentB.offset, 0.0001F)) {
                        /**
                         * If incident and reference intersections are very close,
                         * consider them a single point and reject it.
                         */
                        return false;
                    } else if (candidates[0].flipped == candidates[1].flipped) {
                        return true;
                    }

                    /**
                     * Both intersections on one edge: take the deepest vertex of the other polygon
                     * along that edge normal.
                     */
                    float[] separations = new float[3]; int index = 0;
                    // If both intersections lie on the same edge of bodyA, the normal is that edge
                    // normal negated. The bodyB vertex with the largest projection from incidentA
                    // wins, and its value is negated into the penetration. Example: separations
                    // {-0.2, 0.3, 0.1} give index 1 and a penetration of -0.3.
                    if (incidentA.edgeA == incidentB.edgeA) {
                        normal.setScaled(-1, this.bodyA.worldNormals[incidentA.edgeA]);
                        for (int i = 0; i < pointsB.length; i++) {
                            scratchTransform.setDifference(pointsB[i], incidentA.offset);
                            separations[i] = scratchTransform.dot(normal);
                            if (separations[i] > separations[index]) {
                                index = i;
                            }
                        }
                        penetration = -separations[index]; contactPoint.set(pointsB[index]);
                    } else if (incidentA.edgeB == incidentB.edgeB) {
                        normal.setScaled(1, this.bodyB.worldNormals[incidentA.edgeB]);
                        for (int i = 0; i < pointsA.length; i++) {
                            scratchTransform.setDifference(pointsA[i], incidentA.offset);
                            separations[i] = scratchTransform.dot(normal);
                            if (separations[i] < separations[index]) {
                                index = i;
                            }
                        }
                        penetration = separations[index]; contactPoint.set(pointsA[index]);
                    } else {

                        /**
                         * Intersections on different edges: use the normal between the two intersections
                         * and the shared vertex of each polygon.
                         */
                        normal.setNormalPerpendicular(incidentB.offset, incidentA.offset);
                        int idAB = candidates[0].edgeA, idBB = candidates[0].edgeB;
                        int idAP = candidates[1].edgeA, idBP = candidates[1].edgeB;
                        // Two edge indices one apart take the larger index as the shared vertex,
                        // otherwise the smaller. Edges 0 and 1 give vertex 1, and edges 0 and 2
                        // give vertex 0.
                        idAB = (Math.abs(idAP - idAB) == 1) ? Math.max(idAB, idAP) : Math.min(idAB, idAP);
                        idBB = (Math.abs(idBP - idBB) == 1) ? Math.max(idBB, idBP) : Math.min(idBB, idBP);
                        corners[0].set(pointsA[idAB]); corners[1].set(pointsB[idBB]);
                        scratchTransform.setDifference(pointsA[idAB], candidates[0].offset);
                        separations[0] = scratchTransform.dot(normal);
                        scratchTransform.setDifference(pointsB[idBB], candidates[0].offset);
                        separations[1] = -scratchTransform.dot(normal);
                        // The penetration adds the bodyA corner's projection to the negated bodyB
                        // corner's projection, both measured from candidates[0] along the
                        // perpendicular normal.
                        penetration = separations[0] + separations[1];
                    }
                    break;
                }
                case 4: {

                    PolygonPairSolver.callCount++;

                    // Sorting by edgeA lets contactType count the distinct bodyA edges: one plus
                    // the number of changes between neighbours. For example, edges 0,0,2,2 give 2.
                    sortByFirstEdge(candidates, count);

                    int contactType = 0;
                    for (int i = 1; i < count; i++) {
                        if (candidates[i].edgeA != candidates[i - 1].edgeA) {
                            contactType++;
                        }
                    }

                    contactType++;
                    if (contactType == 2) {

                        // With two bodyA edges, contactPoint is the bodyA vertex they share. Edges
                        // 0,0,2,2 differ by 2, so vertex 0 is taken. Any other count re-sorts by
                        // edgeB and picks the shared bodyB vertex the same way.
                        int index = (candidates[2].edgeA - candidates[0].edgeA == 1) ? candidates[2].edgeA : candidates[0].edgeA;
                        contactPoint.set(pointsA[index]);
                    } else {

                        sortBySecondEdge(candidates, count);

                        int index = (candidates[2].edgeB - candidates[0].edgeB == 1) ? candidates[2].edgeB : candidates[0].edgeB;
                        contactPoint.set(pointsB[index]);
                    }

                    // incidentA is whichever of the first two sorted candidates lies farther from
                    // contactPoint. incidentB comes from slot 3 when slot 2 has the same flipped
                    // value as incidentA, and from slot 2 otherwise.
                    if (candidates[0].offset.distanceSquared(contactPoint) > candidates[1].offset.distanceSquared(contactPoint)) {
                        incidentA = candidates[0];
                        if (candidates[0].flipped == candidates[2].flipped) {
                            incidentB = candidates[3];
                        } else {
                            incidentB = candidates[2];
                        }
                    } else {
                        incidentA = candidates[1];
                        if (candidates[1].flipped == candidates[2].flipped) {
                            incidentB = candidates[3];
                        } else {
                            incidentB = candidates[2];
                        }
                    }

                    // The swap leaves the flipped candidate in incidentA whenever incidentA was
                    // not flipped, which keeps the normal built below consistent with case 2.
                    if (!incidentA.flipped) {
                        ContactInfo tmp = incidentA;
                        incidentA = incidentB; incidentB = tmp;
                    }

                    // When the contact vertex came from bodyA, the normal is taken from bodyB. It
                    // is bodyB's edge normal when both incidents share that edge, otherwise the
                    // perpendicular of the segment between them. The else branch mirrors this with
                    // bodyA's normal negated.
                    if (contactType == 2) {
                        if (incidentA.edgeB == incidentB.edgeB) {
                            normal.set(this.bodyB.worldNormals[incidentA.edgeB]);
                        } else {
                            normal.setNormalPerpendicular(incidentB.offset, incidentA.offset);
                        }
                    } else {
                        if (incidentA.edgeA == incidentB.edgeA) {
                            normal.setScaled(-1, this.bodyA.worldNormals[incidentA.edgeA]);
                        } else {
                            normal.setNormalPerpendicular(incidentB.offset, incidentA.offset);
                        }
                    }

                    corners[0].set(incidentA.offset); corners[1].set(incidentB.offset);
                    scratchTransform.setDifference(contactPoint, incidentA.offset);
                    // Taking the negative absolute value keeps the penetration at zero or below,
                    // whichever way the normal points.
                    penetration = -Math.abs(scratchTransform.dot(normal));
                    break;
                }
                case 6: {

                    sortByFirstEdge(candidates, count);

                    float[] weights = new float[3]; int[] rindex = new int[2];

                    for (int i = 0; i < weights.length; i++) {
                        // After sorting, candidates are read as pairs (0,1), (2,3) and (4,5). Each
                        // weight is the squared distance within one pair, and the widest pair
                        // supplies the two incidents.
                        weights[i] = candidates[2 * i].offset.distanceSquared(candidates[2 * i + 1].offset);
                    }

                    int idAB = findMaxIndex(weights, rindex);
                    if (candidates[2 * idAB].flipped) {
                        incidentA = candidates[2 * idAB];
                        incidentB = candidates[2 * idAB + 1];
                    } else {
                        incidentA = candidates[2 * idAB + 1];
                        incidentB = candidates[2 * idAB];
                    }
                    corners[0].set(incidentA.offset); corners[1].set(incidentB.offset);

                    // The normal comes from bodyA.worldNormals at the index of the widest pair.
                    normal.set(this.bodyA.worldNormals[idAB]);
                    int idBP;
                    // This picks the edgeB of the pair at rindex[0] that neither incident already
                    // uses. That edge's two ends, idBP and idBP+1 wrapped mod 3 (so edge 2 gives
                    // vertices 2 and 0), are compared, and the deeper one supplies contactPoint
                    // and the penetration.
                    if (incidentA.edgeB == candidates[2 * rindex[0]].edgeB || incidentB.edgeB == candidates[2 * rindex[0]].edgeB) {
                        idBP = candidates[2 * rindex[0] + 1].edgeB;
                    } else {
                        idBP = candidates[2 * rindex[0]].edgeB;
                    }

                    {
                        float[] separations = new float[2];
                        scratchTransform.setDifference(pointsB[idBP], incidentA.offset);
                        separations[0] = scratchTransform.dot(normal);
                        scratchTransform.setDifference(pointsB[(idBP + 1) % pointsB.length], incidentA.offset);
                        separations[1] = scratchTransform.dot(normal);
                        if (separations[0] < separations[1]) {
                            contactPoint.set(pointsB[idBP]);
                            penetration = separations[0];
                        } else {
                            contactPoint.set(pointsB[(idBP + 1) % pointsB.length]);
                            penetration = separations[1];
                        }
                        // The normal is flipped only after both separations have been measured
                        // against bodyA's unflipped normal.
                        normal.scale(-1);

                        PolygonPairSolver.callCount++;
                    }
                    break;
                }
                default: {
                    return false;
                }
            }

            // Both contacts are allocated together the first time and reused afterwards, so a
            // non-null slot 0 implies slot 1 exists too.
            if (pairContacts[0] == null) {
                pairContacts[0] = new Contact(); pairContacts[1] = new Contact();
            }

            // Both contacts share the normal and the penetration. They differ only in the
            // intersection point and its offsets from each body's position.
            pairContacts[0].setup(this.bodyA, this.bodyB, incidentA.offset, incidentA.offset, incidentA.offset.difference(this.bodyA.position),
                    incidentA.offset.difference(this.bodyB.position), normal, penetration);
            pairContacts[1].setup(this.bodyA, this.bodyB, incidentB.offset, incidentB.offset, incidentB.offset.difference(this.bodyA.position),
                    incidentB.offset.difference(this.bodyB.position), normal, penetration);

            // Two slots are appended at the global contact count, so the contacts array needs room
            // for two more entries.
            contacts[ContactsManager.contactCount] = pairContacts[0]; contacts[ContactsManager.contactCount + 1] = pairContacts[1];

            ContactsManager.contactCount += 2;

            // The reduced count replaces the raw one stored earlier, so hasCoincidentPairs only
            // scans the candidates that were actually used.
            PolygonPairSolver.candidateCount = count;

            collision = true;
        } return collision;
    }

    /**
     * <b>Tells whether all current candidate contacts lie at the same position.</b>
     * @return True if every pair of current candidates coincides.
     */
    public static boolean hasCoincidentPairs() {
        int matches = 0;
        for (int k = 0; k < candidateCount; k++) {
            for (int l = k + 1; l < candidateCount; l++) {
                // Each pair of candidates closer than 0.001 adds one match. The result is true
                // only when the matches equal MathUtils.choose2 of the candidate count.
                if (candidates[k].offset.nearlyEquals(candidates[l].offset, 0.001F)) {
                    matches++;
                }
            }
        }

        if (matches == MathUtils.choose2(candidateCount)) return true;
        return false;
    }

    public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
        collectPairs(3, groups, pairContacts, contacts);
    }
}
