/*
 * Builds a contact table by body type. Every object, or each sub-body of a composite, is filed
 * into four type buckets, and each bucket is reordered so its moving bodies come first. Pair
 * counts for each type combination size one cell table per needed solver. Solvers and tables are
 * added in matching order, so stages[i] always works with cells[i]. prepareFrame runs every stage
 * into the shared contacts buffer and finishFrame releases and clears every cell, while the bucket
 * at index 1, cast to ShapeBody, gates the wall stages and the setup self-contact pass.
 */
package unnamed;

import java.util.Vector;

public final class TableBuilder extends ContactsManager{

    /**
     * Bucket i collects bodies assignable to requiredClasses[i]; after setup, its bodies array
     * holds them with the first bodyCount moving.
     */
    private BodyBucket[] buckets;
    /**
     * cells[i] is the table of stages[i], with one row per pair or per moving body, and a row
     * width set by the solver's type pairing.
     */
    private Contact[][][] cells;
    private ContactCallback[] stages;
    private Vector stageList;
    private Vector cellList;
    /**
     * Anchor count of the first shape body; wall rows hold this many contacts, or twice as many
     * for boxes and polygons.
     */
    private int slotCount;
    private int boxPairCount;
    private int polygonPairCount;
    private int boxPolygonCount;
    private int boxBallCount;
    private int ballPairCount;
    private int ballPolygonCount;
    
    public TableBuilder(PhysicsBody[] objects){
        buckets = new BodyBucket[4];
        
        for (int i=0; i<buckets.length; i++)
            buckets[i]=new BodyBucket(requiredClasses[i]);
        
        // A composite contributes its sub-bodies and any other object contributes itself; a body
        // goes into every bucket whose type it is assignable to.
        for (int i=0; i<objects.length; i++)
            if (objects[i] instanceof CompositeBody){
                 CompositeBody body=(CompositeBody)objects[i];
                 for (int j=0; j<body.getBodies().length; j++)
                     for (int type=0; type<buckets.length; type++)
                         if (buckets[type].bodyType.isAssignableFrom(body.getBody(j).getClass()))
                             buckets[type].add(body.getBody(j));
            }else
             for (int type=0; type<buckets.length; type++)
                  if (buckets[type].bodyType.isAssignableFrom(objects[i].getClass()))
                      buckets[type].add(objects[i]);
            
        for (int type=0; type<buckets.length; type++){
            BodyBucket bucket;
             // Pending vectors become fixed arrays; pendingCount keeps the total afterwards and is
             // read as that total below.
             if (buckets[type].pendingCount>0){
                 bucket=buckets[type];
                 bucket.bodies=new PhysicsBody[bucket.pendingCount];
                 
                 for (int i=0; i<bucket.pending.size(); i++)
                     bucket.bodies[i] =(PhysicsBody)bucket.pending.elementAt(i);
                 
                 bucket.pending.removeAllElements();
                 bucket.pending=null;
             }
             
             if (buckets[type].bodies!=null){
                 bucket=buckets[type];

             // bodies with a non-zero invMass or invInertia are moved to the front; bodyCount is how many there are
             int low=0;
                 // If no static body is found, low stays 0 and the loop below swaps each body with
                 // itself. E.g. [S,M,S,M] becomes [M,M,S,S] with bodyCount 2.
                 for (int i=0; i<bucket.bodies.length; i++)
                     if (bucket.bodies[i].invMass==0 && bucket.bodies[i].invInertia==0){
                         low=i;
                         break;
                     }

                 for (int i=low; i<bucket.bodies.length; i++)
                      if (bucket.bodies[i].invMass!=0 || bucket.bodies[i].invInertia!=0){
                        PhysicsBody swap=bucket.bodies[low];
                        bucket.bodies[low]=bucket.bodies[i];
                        bucket.bodies[i]=swap;
                        low++;
                      }

              bucket.bodyCount=low;
             }
        }     
         
        // Each unordered pair of non-shape buckets is visited once, with typeA the lower index, so
        // each type test below matches only when its first-named type sits in the lower bucket.
        for (int typeA=0; typeA<buckets.length; typeA++)
             if (buckets[typeA].bodyType != ShapeBody.class)
                 for (int typeB=typeA+1; typeB<buckets.length; typeB++)
                     if (buckets[typeB].bodyType != ShapeBody.class){
                         int activeA=buckets[typeA].bodyCount;
                         int activeB=buckets[typeB].bodyCount;
                         int totalA=buckets[typeA].pendingCount;
                         int totalB=buckets[typeB].pendingCount;
                         // pairs between the two types where at least one body is active
                         int combos=totalA*totalB-(totalA-activeA)*(totalB-activeB);

                         // E.g. 2 boxes with 1 moving and 3 polygons with none moving: 6 less 1*3
                         // gives 3 box-polygon pairs; counts stay 0 when either bucket is empty.
                         if (totalA>0 && totalB>0){
                             if (buckets[typeA].bodyType==Cuboid.class && buckets[typeB].bodyType==Ball.class)
                                  boxBallCount=combos;
                             else 
                              if (buckets[typeA].bodyType==Cuboid.class && buckets[typeB].bodyType==PolygonBody.class)
                                  boxPolygonCount=combos;
                              else 
                               if (buckets[typeA].bodyType==Ball.class && buckets[typeB].bodyType==PolygonBody.class)
                                   ballPolygonCount=combos;
                           }
         }   
            
         // Non-shape buckets get same-type pair counts, while a non-empty shape bucket instead
         // sets slotCount from its first body's anchors.
         for (int type=0; type<buckets.length; type++)
              if (buckets[type].bodyType != ShapeBody.class){
                  int pending=buckets[type].pendingCount;

                  // E.g. 4 balls with 1 moving give 0 + 1*3 = 3 pairs; a type with a single body
                  // gets no pair count.
                  if (pending>1){
                      int total=0;
                          int active=buckets[type].bodyCount;
                              total=(active)*(active-1)/2+(active)*(pending-active);

                          if (buckets[type].bodyType==Ball.class)
                              ballPairCount=total;
                          else
                           if (buckets[type].bodyType==Cuboid.class)
                               boxPairCount=total;
                           else
                            if (buckets[type].bodyType==PolygonBody.class)
                                polygonPairCount=total;

                    }
              }else
               if (buckets[type].pendingCount>0)
                   slotCount=buckets[type].bodies[0].anchors.length; 
            
        // Each needed solver is added with its table in the same step, which keeps the two vectors
        // index-aligned; width 2 serves box and polygon pairings, and width 1 any pairing with a
        // ball.
        cellList=new Vector();
        stageList=new  Vector();
            

            if (boxPairCount>0){
                   boxBoxSolver=new BoxPairSolver();  
                   stageList.addElement(boxBoxSolver);
                   cellList.addElement(new Contact[boxPairCount][2]);
            }

                if (ballPairCount>0){
                     ballBallSolver=new RopeContact();
                     stageList.addElement(ballBallSolver);
                     cellList.addElement(new Contact[ballPairCount][1]);
                 }

                    if (polygonPairCount>0){
                            polygonPolygonSolver=new PolygonPairSolver();
                            stageList.addElement(polygonPolygonSolver);
                            cellList.addElement(new Contact[polygonPairCount][2]);
                        }
                        
             if (boxBallCount>0){
                 boxBallSolver=new BoxEdgeSolver();
                 stageList.addElement(boxBallSolver);
                 cellList.addElement(new Contact[boxBallCount][1]);
             }
             
              if (ballPolygonCount>0){
                      polygonBallSolver=new PolygonBallSolver();
                      stageList.addElement(polygonBallSolver);
                      cellList.addElement(new Contact[ballPolygonCount][1]);
                     }
              
              if (boxPolygonCount>0){
                  polygonBoxSolver=new BlockContactSolver();
                  stageList.addElement(polygonBoxSolver);
                  cellList.addElement(new Contact[boxPolygonCount][2]);
              }
              
              // Wall stages exist only when the shape bucket has bodies, with one row per moving
              // body of buckets 0, 3 and 2 in that order.
              if (buckets[1].pendingCount>0){
                  
                   if (buckets[0].bodyCount>0){
                        boxWallSolver=new PolygonSolver();
                        stageList.addElement(boxWallSolver);
                        cellList.addElement(new Contact[buckets[0].bodyCount][slotCount<<1]);
                    }
                   
                   if (buckets[3].bodyCount>0){
                        polygonWallSolver=new EdgeContactSolver();
                        stageList.addElement(polygonWallSolver);
                        cellList.addElement(new Contact[buckets[3].bodyCount][slotCount<<1]);
                    }
                   
                   if (buckets[2].bodyCount>0){
                       ballWallSolver=new EdgeContact();
                       stageList.addElement(ballWallSolver);
                       cellList.addElement(new Contact[buckets[2].bodyCount][slotCount]);
                   }
              }
                   
        // The vectors are copied into arrays so prepareFrame can index stages and cells directly.
        stages=new ContactCallback[stageList.size()];
        cells=new Contact[cellList.size()][][];
        
        for (int i=0; i<stages.length; i++){
            stages[i] =(ContactCallback)stageList.elementAt(i);
            cells[i]  =(Contact[][])cellList.elementAt(i);
        }
        
        // The shared buffer is a fixed 500 entries, not derived from the pair counts.
        contacts=new Contact[500];
        
        stageList.removeAllElements();
        cellList.removeAllElements();
        
        stageList=null;
        cellList=null;
        
        contactCount=0;
        // Self-contacts run only when the shape bucket has bodies, and they use its first body.
        if (buckets[1].bodies!=null)
            refineAll(objects,(ShapeBody)buckets[1].bodies[0]); 
    }

    private static void refineAll(PhysicsBody[] objects,ShapeBody body){
        for (int i=0; i<objects.length; i++){
             CompositeBody object;
             
             // Only stopped composites with more than one sub-body are updated; non-composites and
             // single-body composites are skipped.
             if (objects[i] instanceof CompositeBody && (object=(CompositeBody)objects[i]).getBodies().length!=1 && object.stopped)
                updateSelfContacts(object,body);   
        }
    }

    public final void prepareFrame(){
        CollisionSolver.skipCount   =0;
        CollisionSolver.contactCount =0;
        contactCount=0;
       
        // Stages run in construction order, each with its own cell table and all writing into the
        // shared contacts buffer.
        for (int i=0; i<stages.length; i++)
            stages[i].solve(buckets,cells[i],contacts);
    }
    
    public final void finishFrame(){
       for (int i=0; i<cells.length; i++)
            for (int j=0; j<cells[i].length; j++)
                 for (int k=0; k<cells[i][j].length; k++){                    
                       // Cells holding a contact are released, and every slot is cleared either
                       // way.
                       if (cells[i][j][k]!=null)
                           cells[i][j][k].release();
                        cells[i][j][k]=null;
                 }
    }    
}
