package unnamed;

import java.util.Vector;

public final class TableBuilder extends ContactsManager{

    private Contact2[] buckets;
    private Contact[][][] cells;
    private ContactCallback[] stages;
    private Vector stageList;
    private Vector cellList;
    private int slotCount;
    private int singleWallCount;
    private int singleCharCount;
    private int pairWallCharCount;
    private int pairWallSphereCount;
    private int singleSphereCount;
    private int pairSphereCharCount;
    
    public TableBuilder(PhysicsBody[] objects){
        buckets = new Contact2[4];
        
        for (int i=0; i<buckets.length; i++)
            buckets[i]=new Contact2(requiredClasses[i]);
        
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
            Contact2 bucket;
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

             // bodies with thrust or spin are moved to the front; bodyCount is how many there are
             int low=0;
                 for (int i=0; i<bucket.bodies.length; i++)
                     if (bucket.bodies[i].thrust==0 && bucket.bodies[i].spin==0){
                         low=i;
                         break;
                     }

                 for (int i=low; i<bucket.bodies.length; i++)
                      if (bucket.bodies[i].thrust!=0 || bucket.bodies[i].spin!=0){
                        PhysicsBody swap=bucket.bodies[low];
                        bucket.bodies[low]=bucket.bodies[i];
                        bucket.bodies[i]=swap;
                        low++;
                      }

              bucket.bodyCount=low;
             }
        }     
         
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

                         if (totalA>0 && totalB>0){
                             if (buckets[typeA].bodyType==Cuboid.class && buckets[typeB].bodyType==Ball.class)
                                  pairWallSphereCount=combos;
                             else 
                              if (buckets[typeA].bodyType==Cuboid.class && buckets[typeB].bodyType==PolygonBody.class)
                                  pairWallCharCount=combos;
                              else 
                               if (buckets[typeA].bodyType==Ball.class && buckets[typeB].bodyType==PolygonBody.class)
                                   pairSphereCharCount=combos;
                           }
         }   
            
         for (int type=0; type<buckets.length; type++)
              if (buckets[type].bodyType != ShapeBody.class){
                  int pending=buckets[type].pendingCount;

                  if (pending>1){
                      int total=0;
                          int active=buckets[type].bodyCount;
                              total=(active)*(active-1)/2+(active)*(pending-active);

                          if (buckets[type].bodyType==Ball.class)
                              singleSphereCount=total;
                          else
                           if (buckets[type].bodyType==Cuboid.class)
                               singleWallCount=total;
                           else
                            if (buckets[type].bodyType==PolygonBody.class)
                                singleCharCount=total;

                    }
              }else
               if (buckets[type].pendingCount>0)
                   slotCount=buckets[type].bodies[0].anchors.length; 
            
        cellList=new Vector();
        stageList=new  Vector();
            

            if (singleWallCount>0){
                   wallWallSolver=new BoxPairSolver();  
                   stageList.addElement(wallWallSolver);
                   cellList.addElement(new Contact[singleWallCount][2]);
            }

                if (singleSphereCount>0){
                     sphereCharSolver=new RopeContact();
                     stageList.addElement(sphereCharSolver);
                     cellList.addElement(new Contact[singleSphereCount][1]);
                 }

                    if (singleCharCount>0){
                            sphereSphereSolver=new ContactSolver3();
                            stageList.addElement(sphereSphereSolver);
                            cellList.addElement(new Contact[singleCharCount][2]);
                        }
                        
             if (pairWallSphereCount>0){
                 wallSphereSolver=new BoxEdgeSolver();
                 stageList.addElement(wallSphereSolver);
                 cellList.addElement(new Contact[pairWallSphereCount][1]);
             }
             
              if (pairSphereCharCount>0){
                      sphereWallSolver=new ContactSolver2();
                      stageList.addElement(sphereWallSolver);
                      cellList.addElement(new Contact[pairSphereCharCount][1]);
                     }
              
              if (pairWallCharCount>0){
                  pointSphereSolver=new BlockContactSolver();
                  stageList.addElement(pointSphereSolver);
                  cellList.addElement(new Contact[pairWallCharCount][2]);
              }
              
              if (buckets[1].pendingCount>0){
                  
                   if (buckets[0].bodyCount>0){
                        wallCharSolver=new PolygonSolver();
                        stageList.addElement(wallCharSolver);
                        cellList.addElement(new Contact[buckets[0].bodyCount][slotCount<<1]);
                    }
                   
                   if (buckets[3].bodyCount>0){
                        charWallSolver=new EdgeContactSolver();
                        stageList.addElement(charWallSolver);
                        cellList.addElement(new Contact[buckets[3].bodyCount][slotCount<<1]);
                    }
                   
                   if (buckets[2].bodyCount>0){
                       charSolver=new EdgeContact();
                       stageList.addElement(charSolver);
                       cellList.addElement(new Contact[buckets[2].bodyCount][slotCount]);
                   }
              }
                   
        stages=new ContactCallback[stageList.size()];
        cells=new Contact[cellList.size()][][];
        
        for (int i=0; i<stages.length; i++){
            stages[i] =(ContactCallback)stageList.elementAt(i);
            cells[i]  =(Contact[][])cellList.elementAt(i);
        }
        
        contacts=new Contact[500];
        
        stageList.removeAllElements();
        cellList.removeAllElements();
        
        stageList=null;
        cellList=null;
        
        contactCount=0;
        if (buckets[1].bodies!=null)
            refineAll(objects,(ShapeBody)buckets[1].bodies[0]); 
    }

    private static void refineAll(PhysicsBody[] objects,ShapeBody body){
        for (int i=0; i<objects.length; i++){
             CompositeBody object;
             
             if (objects[i] instanceof CompositeBody && (object=(CompositeBody)objects[i]).getBodies().length!=1 && object.stopped)
                updateSelfContacts(object,body);   
        }
    }

    public final void prepareFrame(){
        CollisionSolver.skipCount   =0;
        CollisionSolver.contactCount =0;
        contactCount=0;
       
        for (int i=0; i<stages.length; i++)
            stages[i].solve(buckets,cells[i],contacts);
    }
    
    public final void finishFrame(){
       for (int i=0; i<cells.length; i++)
            for (int j=0; j<cells[i].length; j++)
                 for (int k=0; k<cells[i][j].length; k++){                    
                       if (cells[i][j][k]!=null)
                           cells[i][j][k].release();
                        cells[i][j][k]=null;
                 }
    }    
}
