/*
 * Builds and drives a pair-contact table for composite items, where the first body of item 0 is
 * the shape that every moving item is tested against. The constructor counts sub-bodies by type
 * and motion, moves the moving items to follow item 0, and creates only the solvers the counts
 * call for. It also sizes the contact buffer and a per-pair cell table, and numbers every sub-body
 * so that each pair maps to a cell. Each frame, prepareFrame fills cells for shape pairs and body
 * pairs, and finishFrame releases and clears them.
 */
package unnamed;

public final class SegmentTable extends ContactsManager{
   /**
    * Item 0 supplies the shape; after partitionItems, positions 1 to headCount hold items with a
    * non-zero invMass or invInertia, and the static items follow.
    */
   private CompositeBody[] items;
   /**
    * One row per pair slot, each with room for two contacts; a row is found by MathUtils.pairIndex
    * from the pair's ordered indices.
    */
   private Contact[][] cells;
   private int polygonCount;
   private int boxCount;
   private int ballCount;
   private int movingPolygonCount;
   private int movingBoxCount;
   private int movingBallCount;
   private final int nodeCount;
   /**
    * Number of items after the moving block; setItems without resort derives headCount from it, so
    * it must match the new array.
    */
   public  int  reservedCount;
   private int cellTotal;
   private int headCount;
   
   public SegmentTable(PhysicsBody[] objects){ 
        items=(CompositeBody[])objects;
      
        PhysicsBody object;
        
            polygonCount=0;
            ballCount=0;
            boxCount=0;
            // Type 0 counts as a box, 3 as a polygon and 2 as a ball, and other types go
            // uncounted; a body is moving when its inverse mass or inverse inertia is non-zero.
            for (int i=0; i<items.length; i++)
                 for (int j=0; j<items[i].getBodies().length; j++){
                    if ((object=items[i].getBody(j)).type==0){
                           boxCount++;

                          if (object.invInertia!=0 || object.invMass!=0)
                              movingBoxCount++;
                      }else if (object.type==3){
                         polygonCount++;

                         if (object.invInertia!=0 || object.invMass!=0)
                             movingPolygonCount++;
                      }else if (object.type==2){
                             ballCount++;

                             if (object.invInertia!=0 || object.invMass!=0)
                                 movingBallCount++;
                      }
                }
           
            partitionItems();
          
            reservedCount=items.length-1-headCount;
   

               // Each solver is created only when its pairing can occur (two different types
               // present, two or more of one type, or a moving body for a wall solver); the rest
               // stay unset.
               if (boxCount>0 && ballCount>0)
                   boxBallSolver=new BoxEdgeSolver();

             if (boxCount>0 && polygonCount>0)
                   polygonBoxSolver=new BlockContactSolver();

             if (ballCount>0 && polygonCount>0)
                   polygonBallSolver=new PolygonBallSolver();

             if (boxCount>1)
                   boxBoxSolver=new BoxPairSolver();

             if (polygonCount>1)
                   polygonPolygonSolver=new PolygonPairSolver();

             if (ballCount>1)
                   ballBallSolver=new RopeContact();

             if (movingBoxCount>0)
                     boxWallSolver=new PolygonSolver();    

             if (movingPolygonCount>0)
                  polygonWallSolver=new EdgeContactSolver();  

             if (movingBallCount>0)
                  ballWallSolver=new EdgeContact();

             contactCount=0;
             nodeCount=boxCount+ballCount+polygonCount+1;
             // Budget of two entries per pair when boxes or polygons meet each other or the wall,
             // and one when a ball is involved. E.g. 2 boxes with 1 moving and 1 static ball: 2 +
             // pairCount(2,1)=1 doubled to 2 + crossCount(2,1,1,0)=1 gives 5.
             cellTotal=(movingBoxCount<<1)+(movingPolygonCount<<1)+movingBallCount+
                       (pairCount(boxCount,movingBoxCount)<<1)+(pairCount(polygonCount, movingPolygonCount)<<1)+pairCount(ballCount, movingBallCount)   
                          +(crossCount(boxCount, movingBoxCount,ballCount,movingBallCount))+(crossCount(boxCount, movingBoxCount,polygonCount,movingPolygonCount)<<1)+crossCount(polygonCount,movingPolygonCount,ballCount,movingBallCount);
             contacts=new Contact[cellTotal];
             // One row per unordered pair of nodeCount indices, with two contact slots each.
             cells=new Contact[nodeCount*(nodeCount-1)/2][2];

        // Indices run from 0 in item order over every sub-body, so item 0's first body gets 0 and
        // each pair can be keyed by its two indices.
        int base=0;
            for (int i=0; i<items.length; i++)
                 for (int j=0; j<items[i].getBodies().length; j++)
                     items[i].getBody(j).index =base++;
         
             // At setup, stopped composites with more than one sub-body get updateSelfContacts
             // against the shape.
             for (CompositeBody body: items)
                 if (body.getBodies().length!=1 && body.stopped)
                    updateSelfContacts(body,(ShapeBody)items[0].getBody(0));   
      }

    public final void finishFrame(){
       for  (int i=0; i<cells.length; i++)
            for  (int j=0; j<cells[i].length; j++){                    
                  // Null cells skip release, but every slot is cleared so the table starts empty
                  // for the next prepareFrame.
                  if (cells[i][j]!=null)
                      cells[i][j].release();
                    cells[i][j]=null;
           }
    }

    public final void setItems(PhysicsBody[] objects,boolean resort){
           items=(CompositeBody[])objects;

          // Without resort, the new array must already hold headCount moving items after item 0,
          // as implied by reservedCount.
          if (resort)
              partitionItems();
          else
              headCount=items.length-1-reservedCount;
    }
    
   // pairs among n bodies where at least one of the pair is among the first 'number'
   private static int pairCount(int n,int number){
          // E.g. n=5, number=2: 1 pair inside the moving group plus 2*3 mixed pairs gives 7, which
          // is the 10 total pairs less the 3 static ones.
          return (number*(number-1)/2+number*(n-number));
   }
   
   // pairs across two groups where at least one side is among the first 'number' of its group
   private static int crossCount(int n1, int number1, int n2, int number2){
          // E.g. 3 boxes with 1 moving against 2 static balls: 6 pairs less the 2*2 static-static
          // pairs leaves 2.
          return (n1*n2-(n1-number1)*(n2-number2)); 
   }

        // moves items with a non-zero invMass or invInertia to the front, after the first item
        private  void partitionItems(){
            // Finds the first static item after index 0; if there is none, front stays 1 and the
            // loop below swaps each item with itself, ending at items.length.
            int front=1;
            for (int i=1; i<items.length; i++)
                 if (items[i].invMass==0 && items[i].invInertia==0){
                     front=i;
                     break;
                 }

            // Each later moving item swaps into front, so moving items keep their order while
            // static ones may be reordered. E.g. [W,M,S,M,S,M] becomes [W,M,M,M,S,S] with
            // headCount 3 and reservedCount 2.
            for (int i=front; i<items.length; i++)
                 if (items[i].invMass!=0 || items[i].invInertia!=0){
                    CompositeBody swap=items[front];
                    items[front]=items[i];
                    items[i]=swap;
                    front++;
                 }
            
            headCount=front-1;
            reservedCount=items.length-1-headCount;
    }

        public final void prepareFrame(){
       // The CollisionSolver static counters and this table's count restart every frame.
       CollisionSolver.skipCount=0;
       CollisionSolver.contactCount=0;
       contactCount=0;
       
         // Only enabled moving items meet the shape, and a whole-body hasCollision check gates the
         // per-part tests.
         for (int i=1; i<headCount+1; i++)
               if (items[i].enabled){
                    CompositeBody model=items[0];
                    CompositeBody body=items[i];
                    PhysicsBody shape=model.getBody(0);

                    if (CollisionSolver.hasCollision(body,(ShapeBody)shape))
                         for (int j=0; j<body.getBodies().length; j++){
                              PhysicsBody part=body.getBody(j);
                              // Ordering the indices as low, high makes the pair reach the same
                              // cell from either side.
                              int low=Math.min(shape.index, part.index);
                              int high=low==shape.index ? part.index : shape.index;
                              int slot=MathUtils.pairIndex(low, high, nodeCount);
                              testWallPair(part, shape, cells[slot], contacts);
                         }
               }

         // Each enabled moving item meets every later enabled item once, moving or static; static
         // pairs never meet, and item 0 is handled only by the loop above.
         for (int i=1; i<headCount+1; i++)
                 if (items[i].enabled)
                      for (int j=i+1; j<items.length; j++)
                           if (items[j].enabled){
                               CompositeBody first=items[i];
                               CompositeBody second=items[j];

                               // An overlap of the two composites' bounds gates the test of every
                               // sub-body pair.
                               if (CollisionSolver.boundsOverlap(first,second))
                                   for (int m=0; m<first.getBodies().length; m++)
                                        for (int n=0; n<second.getBodies().length; n++){
                                             PhysicsBody partA=first.getBody(m);
                                             PhysicsBody partB=second.getBody(n);
                                             int low=Math.min(partA.index, partB.index);
                                             int high=low==partA.index ? partB.index : partA.index;
                                             int slot=MathUtils.pairIndex(low, high, nodeCount);
                                             testBodiesPair(partA, partB, cells[slot], contacts);
                                        }
                           }
      }
    
}
