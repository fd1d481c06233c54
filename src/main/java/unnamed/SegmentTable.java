package unnamed;

public final class SegmentTable extends ContactsManager{
   private CompositeBody[] items;
   private Contact[][] cells;
   private int typeThreeCount;
   private int typeZeroCount;
   private int typeTwoCount;
   private int typeThreePairCount;
   private int typeZeroPairCount;
   private int typeTwoPairCount;
   private final int nodeCount;
   public  int  reservedCount;
   private int cellTotal;
   private int headCount;
   
   public SegmentTable(PhysicsBody[] objects){ 
        items=(CompositeBody[])objects;
      
        PhysicsBody object;
        
            typeThreeCount=0;
            typeTwoCount=0;
            typeZeroCount=0;
            for (int i=0; i<items.length; i++)
                 for (int j=0; j<items[i].getBodies().length; j++){
                    if ((object=items[i].getBody(j)).type==0){
                           typeZeroCount++;

                          if (object.spin!=0 || object.thrust!=0)
                              typeZeroPairCount++;
                      }else if (object.type==3){
                         typeThreeCount++;

                         if (object.spin!=0 || object.thrust!=0)
                             typeThreePairCount++;
                      }else if (object.type==2){
                             typeTwoCount++;

                             if (object.spin!=0 || object.thrust!=0)
                                 typeTwoPairCount++;
                      }
                }
           
            partitionItems();
          
            reservedCount=items.length-1-headCount;
   

               if (typeZeroCount>0 && typeTwoCount>0)
                   wallSphereSolver=new BoxEdgeSolver();

             if (typeZeroCount>0 && typeThreeCount>0)
                   pointSphereSolver=new BlockContactSolver();

             if (typeTwoCount>0 && typeThreeCount>0)
                   sphereWallSolver=new ContactSolver2();

             if (typeZeroCount>1)
                   wallWallSolver=new BoxPairSolver();

             if (typeThreeCount>1)
                   sphereSphereSolver=new ContactSolver3();

             if (typeTwoCount>1)
                   sphereCharSolver=new RopeContact();

             if (typeZeroPairCount>0)
                     wallCharSolver=new PolygonSolver();    

             if (typeThreePairCount>0)
                  charWallSolver=new EdgeContactSolver();  

             if (typeTwoPairCount>0)
                  charSolver=new EdgeContact();

             contactCount=0;
             nodeCount=typeZeroCount+typeTwoCount+typeThreeCount+1;
             cellTotal=(typeZeroPairCount<<1)+(typeThreePairCount<<1)+typeTwoPairCount+
                       (pairCount(typeZeroCount,typeZeroPairCount)<<1)+(pairCount(typeThreeCount, typeThreePairCount)<<1)+pairCount(typeTwoCount, typeTwoPairCount)   
                          +(crossCount(typeZeroCount, typeZeroPairCount,typeTwoCount,typeTwoPairCount))+(crossCount(typeZeroCount, typeZeroPairCount,typeThreeCount,typeThreePairCount)<<1)+crossCount(typeThreeCount,typeThreePairCount,typeTwoCount,typeTwoPairCount);
             contacts=new Contact[cellTotal];
             cells=new Contact[nodeCount*(nodeCount-1)/2][2];

        int base=0;
            for (int i=0; i<items.length; i++)
                 for (int j=0; j<items[i].getBodies().length; j++)
                     ((PhysicsBody)items[i].getBody(j)).index =base++;
         
             for (CompositeBody body: items)
                 if (body.getBodies().length!=1 && body.stopped)
                    updateSelfContacts(body,(ShapeBody)items[0].getBody(0));   
      }

    public final void finishFrame(){
       for  (int i=0; i<cells.length; i++)
            for  (int j=0; j<cells[i].length; j++){                    
                  if (cells[i][j]!=null)
                      cells[i][j].release();
                    cells[i][j]=null;
           }
    }

    public final void setItems(PhysicsBody[] objects,boolean resort){
           items=(CompositeBody[])objects;

          if (resort)
              partitionItems();
          else
              headCount=items.length-1-reservedCount;
    }
    
   // pairs among n bodies where at least one of the pair is among the first 'number'
   private static int pairCount(int n,int number){
          return (number*(number-1)/2+number*(n-number));
   }
   
   // pairs across two groups where at least one side is among the first 'number' of its group
   private static int crossCount(int n1, int number1, int n2, int number2){
          return (n1*n2-(n1-number1)*(n2-number2)); 
   }

        // moves items with thrust or spin to the front, after the first item
        private  void partitionItems(){
            int front=1;
            for (int i=1; i<items.length; i++)
                 if (items[i].thrust==0 && items[i].spin==0){
                     front=i;
                     break;
                 }

            for (int i=front; i<items.length; i++)
                 if (items[i].thrust!=0 || items[i].spin!=0){
                    CompositeBody swap=items[front];
                    items[front]=items[i];
                    items[i]=swap;
                    front++;
                 }
            
            headCount=front-1;
            reservedCount=items.length-1-headCount;
    }

        public final void prepareFrame(){
       CollisionSolver.skipCount=0;
       CollisionSolver.contactCount=0;
       contactCount=0;
       
         for (int i=1; i<headCount+1; i++)
               if (items[i].enabled){
                    CompositeBody model=items[0];
                    CompositeBody body=items[i];
                    PhysicsBody shape=model.getBody(0);

                    if (CollisionSolver.hasCollision(body,(ShapeBody)shape))
                         for (int j=0; j<body.getBodies().length; j++){
                              PhysicsBody part=body.getBody(j);
                              int low=Math.min(shape.index, part.index);
                              int high=low==shape.index ? part.index : shape.index;
                              int slot=MathUtils.offsetCombine(low, high, nodeCount);
                              testPair(part, shape, cells[slot], contacts);
                         }
               }

         for (int i=1; i<headCount+1; i++)
                 if (items[i].enabled)
                      for (int j=i+1; j<items.length; j++)
                           if (items[j].enabled){
                               CompositeBody first=items[i];
                               CompositeBody second=items[j];

                               if (CollisionSolver.boundsOverlap(first,second))
                                   for (int m=0; m<first.getBodies().length; m++)
                                        for (int n=0; n<second.getBodies().length; n++){
                                             PhysicsBody partA=first.getBody(m);
                                             PhysicsBody partB=second.getBody(n);
                                             int low=Math.min(partA.index, partB.index);
                                             int high=low==partA.index ? partB.index : partA.index;
                                             int slot=MathUtils.offsetCombine(low, high, nodeCount);
                                             testBodiesPair(partA, partB, cells[slot], contacts);
                                        }
                           }
      }
    
}
