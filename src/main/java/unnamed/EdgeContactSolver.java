package unnamed;

/**
 * <b>Contact generator between a polygon body and the anchor points of a shape body.</b>
 * <br/><br/>This <code>CollisionSolver</code> implementation creates up to two contacts for each anchor of the
 * <code>ShapeBody</code>, from the reference edge of the <code>PolygonBody</code>.
 */
public final class EdgeContactSolver extends CollisionSolver {

    /**
     * <b>Projection of the current anchor on each polygon normal.</b>
     */
    private float[] distances;

    /**
     * <b>Separation of each end of the reference edge.</b>
     */
    private float[] edgeDistances = new float[2];

    /**
     * <b><code>PolygonBody</code> instance handled by this <code>EdgeContactSolver</code>.</b>
     */
    private PolygonBody bodyA;

    /**
     * <b><code>ShapeBody</code> instance handled by this <code>EdgeContactSolver</code>.</b>
     */
    private ShapeBody shapeB;

    /**
     * <b>Index of the polygon normal with the smallest anchor projection, selecting the reference edge.</b>
     */
    private int nearestIndex = 0;

    /**
     * <b>Ends of the reference edge relative to the polygon position.</b>
     */
    private Vector2[] edgeEnds;

    /**
     * <b>Ends of the reference edge.</b>
     */
    private static Vector2[] clipEnds;

    /**
     * <b>Vectors filled by the separation computation of each edge end.</b>
     */
    private Vector2[] clipNormals;

    /**
     * <b>Second set of vectors filled by the separation computation of each edge end.</b>
     */
    private static Vector2[] tmpNormals;

    /**
     * <b>Index of the reference edge, or 100 plus the index of the selected edge vertex.</b>
     */
    private int featureIndex = -1;

    /**
     * <b>Allocates <code>CollisionSolver</code> memory space and sets default attributes.</b>
     */
    public EdgeContactSolver() {

        // The arrays are sized for a triangle: three normal projections and the two ends of a
        // single edge.
        solverType = 8; distances = new float[3]; clipEnds = new Vector2[2];
        edgeEnds = new Vector2[2]; clipNormals = new Vector2[2]; tmpNormals = new Vector2[2];

        for (int i = 0; i < clipNormals.length; i++) {
            clipEnds[i] = new Vector2(); edgeEnds[i] = new Vector2();
            clipNormals[i] = new Vector2(); tmpNormals[i] = new Vector2();
        }
    }

    public final boolean resolveContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts) {

        boolean collision = false; {
            this.bodyA = (PolygonBody) bodyA; this.shapeB = (ShapeBody) bodyB;
            if (canCollide(this.bodyA)) {
                for (int i = 0; i < shapeB.anchors.length; i++) {
                    for (int k = 0; k < 2; k++) {
                        // Each anchor owns two contact slots, 2i and 2i+1. Anchor 3 uses slots 6
                        // and 7, so pairContacts needs twice as many entries as there are anchors.
                        if (pairContacts[(i << 1) + k] != null) {
                            // Flags are cleared before the penetration test, so a slot that is not
                            // refilled this pass is left neither initialized nor prepared.
                            pairContacts[(i << 1) + k].initialized = false;
                            pairContacts[(i << 1) + k].prepared = false;
                        }
                    }

                    if (isPenetrating(this.bodyA, shapeB, i)) {
                        Vector2 anchor = shapeB.anchors[i];
                        Vector2 vertex = shapeB.vertices[i];

                        float[] distances = this.distances;

                        // Project the anchor on each polygon normal.
                        PolygonBody body = this.bodyA;

                        for (int k = 0; k < body.worldNormals.length; k++) {
                            distances[k] = anchor.dot(body.worldNormals[k]);
                        }

                        // The normal with the smallest projection selects the reference edge.
                        int index = 0;
                        // Only three projections are compared, which matches the modulo 3 edge
                        // indexing below.
                        for (int k = 1; k < distances.length; k++) {
                            if (distances[k] < distances[index]) {
                                index = k;
                            }
                        }

                        nearestIndex = index;

                        edgeEnds[0].setDifference(body.polygon[nearestIndex], body.position);
                        // The edge runs from vertex nearestIndex to the next vertex, wrapping
                        // around. For example, nearestIndex 2 gives vertices 2 and 0.
                        edgeEnds[1].setDifference(body.polygon[(nearestIndex + 1) % 3], body.position);

                        clipEnds[0].set(body.polygon[nearestIndex]); clipEnds[1].set(body.polygon[(nearestIndex + 1) % 3]);

                        edgeDistances[0] = separationAlong(clipEnds[0], anchor, vertex, clipNormals[0], tmpNormals[0]);
                        edgeDistances[1] = separationAlong(clipEnds[1], anchor, vertex, clipNormals[1], tmpNormals[1]);

                        // Use the edge midpoint, or else the edge end with the smaller separation.
                        if (distances[nearestIndex] < -0.99f) {
                            // A projection below -0.99 keeps the whole edge as the feature, and
                            // featureIndex is then the plain edge index 0 to 2.
                            featureIndex = nearestIndex;
                            // The midpoint is relative to the polygon position, because edgeEnds
                            // are.
                            scratchTransform.setSum(edgeEnds[0], edgeEnds[1]);
                            scratchTransform.scale(0.5f); scratch[0] = scratchTransform.x;
                            scratch[1] = scratchTransform.y;
                        } else {

                            if (edgeDistances[0] < edgeDistances[1]) {
                                // Vertex features are offset by 100 so they stay apart from edge
                                // indices. For example, the far vertex of edge 1 becomes 102.
                                featureIndex = 100 + nearestIndex;
                                scratch[0] = edgeEnds[0].x; scratch[1] = edgeEnds[0].y;
                            } else {
                                featureIndex = 100 + (nearestIndex + 1) % 3;
                                scratch[0] = edgeEnds[1].x; scratch[1] = edgeEnds[1].y;
                            }
                        }

                        boolean contactsLoop = false;
                        for (int k = 0; k < 2; k++) {
                            int idx = (i << 1) + k; float separation = edgeDistances[k];
                            // Only ends with zero or negative separation produce a contact, so
                            // each anchor yields zero, one or two contacts.
                            if (separation <= 0.000f) {

                                // A contact is allocated once per slot and reused on later passes.
                                if (pairContacts[idx] == null) {
                                    pairContacts[idx] = new Contact();
                                }
                                // Both offsets receive the same scratch feature point.
                                pairContacts[idx].setupWithOffsets(this.bodyA, shapeB, clipEnds[k], tmpNormals[k],
                                        edgeEnds[k], clipNormals[k], scratch, scratch,
                                        featureIndex, shapeB.anchors[i], separation);

                                // Contacts are appended at the shared global count, so contacts
                                // must have room for every slot filled this pass.
                                contacts[ContactsManager.contactCount] = pairContacts[idx]; ContactsManager.contactCount++;
                                contactsLoop = true;
                            }
                        }
                        if (contactsLoop) collision = true;
                    }
                }
            } else {
                for (int i = 0; i < shapeB.anchors.length; i++) {
                    for (int k = 0; k < 2; k++) {
                        // When the polygon cannot collide, contacts already initialized are kept
                        // as prepared and re-added unchanged. Any other stored contact is released
                        // and its slot nulled, so a fresh one is allocated later.
                        if (pairContacts[(i << 1) + k] != null && pairContacts[(i << 1) + k].initialized) {
                            pairContacts[(i << 1) + k].prepared = true;
                            contacts[ContactsManager.contactCount] = pairContacts[(i << 1) + k];
                            ContactsManager.contactCount++; contactCount++;
                        } else if (pairContacts[(i << 1) + k] != null) {
                            pairContacts[(i << 1) + k].prepared = false;
                            pairContacts[(i << 1) + k].release(); pairContacts[(i << 1) + k] = null;
                        }
                    }
                }
            }
        } return collision;
    }

    public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
        collectStaticPairs(3, groups, pairContacts, contacts);
    }
}
