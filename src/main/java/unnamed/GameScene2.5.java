package unnamed;

import java.util.Vector;

public final class GameScene2 extends BaseScreen
{    
    private GameScene game;  
    
    protected int stage;
    
    private int counter;
    
    private boolean active = false;
    
    private Vector2[] ballSprites;    
        
    protected static int state;        
    
    
    // <editor-fold defaultstate="collapsed" desc="Shapes">  
    private void addBranches(Vector parts, int w1, int h1, int w2, int h2, int w3, int h3)
    {
        // middle part, then left, right, then two other ends 
        addPart(parts, 1.0f, w1, h1, 0, -(h1 >> 1), 0, 0);
        addPart(parts, 1.0f, 0, 0, (w1-w2) >> 1, -h2, (w1-w2) >> 1, 0, -(w2 >> 1) - ((w1-w2) >> 2), -h1 -(h2 >> 1), 0);
        addPart(parts, 1.0f, 0, 0, 0, -h2, (w1-w2) >> 1, 0, (w2 >> 1) + ((w1-w2) >> 2), -h1 -(h2 >> 1), 0);
        addPart(parts, 1.0f, w2, h2, 0, -h1 -(h2 >> 1), 0, 0);
        addPart(parts, 1.0f, w3, h3, 0, -h1 -h2 -(h3 >> 1), 0, 0);
    }
    
    
    private void addLeafLayers(Vector parts, int w, int h, int x, boolean left, int pos)
    {
        w -= w%32;
        h -= h%32;
        int h2 = h/32;
        int w2 = w/32;
        int j = pos == 1 ? -1 : 1;
        int k = pos == 0 ? 0 : w2*2;
        int diff = left ? -1 : 1;
        
        if (pos == 0) // center
        {
            addPart(parts, 1.0f, w2*4, h2<<5, x +diff*(w2<<1), h2*-16, 0, 1);
            addPart(parts, 1.0f, w2*4, h2*24, x +diff*w2*6, h2*-12, 0, 1);
            addPart(parts, 1.0f, w2*4, h2<<3, x +diff*w2*10, h2*-4, 0, 1);
        }
        
        if (!left) // right
        {
            if (pos == 0)
            {
                addPart(parts, 1.0f, 0, 0, 0, h2*-8, w2*4, 0, x +w2*6, h2*-28, 1);
                addPart(parts, 1.0f, 0, 0, 0, h2*-16, w2*4, 0, x +w2*10, h2*-16, 1);
                addPart(parts, 1.0f, 0, 0, 0, h2*-8, w2*4, 0, x +w2*14, h2*-4, 1);
            }
            addPart(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*14, x -2*w2-k, h2*-6 -h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, w2*4, 2*h2, x -w2*6-k, h2*-16 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, 0, 2*h2, x -w2*10-k, h2*-16 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, h2*-8, w2*4, 0, x -w2*10-k, h2*-24, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, h2*-4, w2*4, 0, x -w2*6-k, h2*-30, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, h2*-12, w2*4, h2*-6, x -w2*14-k, h2*-14, 1);
        }
        
        if (left || pos == 1)
        {
            if (pos == 0)
            {
                addPart(parts, 1.0f, 0, 0, w2*4, h2*-8, w2*4, 0, x -w2*6, h2*-28, 1);
                addPart(parts, 1.0f, 0, 0, w2*4, h2*-16, w2*4, 0, x -w2*10, h2*-16, 1);
                addPart(parts, 1.0f, 0, 0, w2*4, h2*-8, w2*4, 0, x -w2*14, h2*-4, 1);
            }
            addPart(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*14, x +2*w2+k, h2*-6 -h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, 0, 2*h2, x +w2*6+k, h2*-16 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, w2*4, 2*h2, x +w2*10+k, h2*-16 +h2, 1);
            addPart(parts, 1.0f, 0, 0, 0, h2*-8, w2*4, 0, x +w2*10+k, h2*-24, 1);
            addPart(parts, 1.0f, 0, 0, 0, h2*-4, w2*4, 0, x +w2*6+k, h2*-30, 1);
            addPart(parts, 1.0f, 0, 0, w2*-4, h2*-6, x -w2*4, h2*-12, w2*14+k, h2*-14, 1);
        }
        
        if (pos == 1 || pos == 2)
            addPart(parts, 1.0f, w2*4, h2<<5, x, h2*-16, 0, 1);
        
        
        for (int i = j; i < 2; i += 2)
        {
            addPart(parts, 1.0f, w2*4, h2*18, x -diff*i*(2*w2+k), h2*-22 -h2, 0, 1);
            addPart(parts, 1.0f, w2<<3, 4*h2, x -diff*i*((w2<<3)+k), h2*-18, 0, 1);
            addPart(parts, 1.0f, w2*4, h2<<3, x -diff*i*(w2*6+k), h2*-24, 0, 1);
        }
    }
    
    
    private void addFanBranches(Vector parts, int w, int h, int x, boolean left, boolean top)
    {
        int w2,h2;
        w -= w%32;
        h -= h%12;
        w2 = w/32;
        h2 = h/12;

        int diff = !left ? 1 : -1;
        addPart(parts, 1.0f, w2*10, h2*8, x +diff*((w2*16) -w2*5), h2*-4, 0, 1);
        addPart(parts, 1.0f, w2*26, 4*h2, x +diff*((w2*16) -w2*13), h2*-12 +2*h2, 0, 1);
        addPart(parts, 1.0f, w2*4, 4*h2, x +diff*(w2*6 -w2*2), h2*-4 -2*h2, 0, 1);
        addPart(parts, 1.0f, w2*4, 2*h2, x +diff*(2*w2 -w2*2), h2*-8 +h2, 0, 1);
        addPart(parts, 1.0f, w2*4, 2*h2, x +diff*(w2*-16 +w2*2 +w2*2), h2*-12 +h2, 0, 1);
        
        if (left) // flip
        {
            addPart(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*4, x +diff*(w2*6 -w2*2), h2*-2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*2, x +diff*(2*w2 -w2*2), h2*-6 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2<<3, 0, 0, h2*2, x +diff*(w2*-2 -w2*4), h2*-8 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*2, x +diff*(w2*-16 +w2*2 +w2*2), h2*-8 -h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*2, 0, 0, h2*2, x +diff*(w2*-16 +w2), h2*-12 +h2, 1);
        }
        else
        {    
            addPart(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*4, w2*6 -w2*2 +x, h2*-2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*2, 2*w2 -w2*2 +x, h2*-6 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2<<3, 0, w2<<3, h2*2, w2*-2 -w2*4 +x, h2*-8 +h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*2, w2*-16 +w2*2 +w2*2 +x, h2*-8 -h2, 1);
            addPart(parts, 1.0f, 0, 0, w2*2, 0, w2*2, h2*2, w2*-16 +w2 +x, h2*-12 +h2, 1);
        }

        if (top) // add top fan
        {
            int w3 = w2<<4;
            w3 -= w3%24;
            w3 /= 24;

            addPart(parts, 1.0f, 4*w3, h2*6, x +diff*((w2*16) +2*w3), h2*-3, 0, 1);
            addPart(parts, 1.0f, w3*6, h2*2, x +diff*((w2*16) +w3*7), h2*-1, 0, 1);

            if (left) // flip
            {    
                addPart(parts, 1.0f, 0, 0, w3*6, h2*-2, w3*6, 0, x +diff*((w2*16) +w3*13), h2*-1, 1);
                addPart(parts, 1.0f, 0, 0, w3*6, h2*-4, w3*6, 0, x +diff*((w2*16) +w3*7), h2*-4, 1);
                addPart(parts, 1.0f, 0, 0, 4*w3, h2*-6, 4*w3, 0, x +diff*((w2*16) +2*w3), h2*-6 -h2*3, 1);
            }
            else
            {
                addPart(parts, 1.0f, 0, 0, w3*-6, 0, w3*-6, h2*-2, (w2<<4) +w3*13 +x, h2*-1, 1);
                addPart(parts, 1.0f, 0, 0, w3*-6, 0, w3*-6, h2*-4, (w2<<4) +w3*7 +x, h2*-4, 1);
                addPart(parts, 1.0f, 0, 0, w3*-4, 0, w3*-4, h2*-6, (w2<<4) +2*w3 +x, h2*-6 -h2*3, 1);
            }
        }
    }
    
            
    private void addCRTreeParts(Vector parts, int w, int h, int x, int y, int spread, int anim)
    {
        int factor = (h-(h%6))/6;
        factor += factor%2;

        addPart(parts, 1, 20, factor<<1, x, y -factor, 0, anim);
        int w2, h2;

        switch (spread) 
        {
            case 0:
                w2 = (w-(w%4))/4;
                w2 += w2%2;

                int[] widths = {2*w2, (2*w2+20)/2 +((2*w2+20)%2), 20};

                for (int z = 0; z < 3; z++)
                {
                    h2 = y -(factor<<1) -(factor>>1) -z*factor;
                    addPart(parts, 1, widths[z], factor, x, h2, 0, anim);
                    addPart(parts, 1, 0, 0, 0, -factor, w2, 0, x +(widths[z] >> 1) +(w2 >> 1), h2, anim);
                    addPart(parts, 1, 0, 0, w2, -factor, w2, 0, x -(widths[z] >> 1) -(w2 >> 1), h2, anim);
                }

                addPart(parts, 1, -w2, 0, 0, -factor, w2, 0, x, y -5*factor -(factor >> 1), anim);
                break;

            case 1:
                w2 = (w-20)/2 +(w-20)%2;

                int[] heights = {w2, 14 +(2*(w2-14)/3) +(2*(w2-14)/3)%2, 14 +((w2-14)/3 +(w2-14)%2)};

                addPart(parts, 1, 20, factor*3, x, y -2*factor -(3*factor)/2, 0, anim);
                for (int z = 0; z < 3; z++)
                {
                    h2 = y -(factor<<1) -(factor>>1) -z*factor +5;
                    addPart(parts, 1, 0, 0, 0, -factor, heights[z], 10, x +(heights[z] >> 1) +10, h2, anim);
                    addPart(parts, 1, 0, 10, heights[z], -factor, heights[z], 0, x -(heights[z] >> 1) -10, h2, anim);
                }

                addPart(parts, 1, -20, 0, 0, -factor, 20, 0, x, y -5*factor -(factor >> 1), anim);
                break;
    
            default:
                throw new IllegalArgumentException("Scene.addCRTreeToVector: type " +spread +" not supported");
        }
    }
    
    
    private void addPineParts(Vector parts, int w1, int h1, int x, int y, boolean top, boolean dense, int chop)
    {
        int a,b,h2;
        int[] heights = {8, 6, 3};
        int w2 = (w1-(w1%9))/9;
        w2 += (4-w2%4);
        h2 = heights[0]*h1/9;
        h2 += h2%2;
        int triHeight = h2;

        a = 0;
        for (int z = 0; z < 3; z++)
        {
            b = a + z; // x offset
            h2 = heights[z]*h1/9;
            h2 += h2%2;

            if (z != 0 || !dense)
            {
                addPart(parts, 1, w2, h2, x +(w2 >> 1) +b*w2, y -(h2/2), 0, 1);
                addPart(parts, 1, w2, h2, x -(w2 >> 1) -b*w2, y -(h2/2), 0, 1);
            }

            if (z < 2)
            {
                int layerHeight = h2;
                h2 = heights[z +1]*h1/9;
                h2 += h2%2;

                int m = layerHeight-(h2);
                addPart(parts, 1, 0, 0, 0, -m, w2, 0, x +(w2 >> 1) +(z +1)*w2, y -h2 -m/2, 1);
                addPart(parts, 1, 0, 0, w2, -m, w2, 0, x -(w2 >> 1) -(z +1)*w2, y -h2 -m/2, 1);
            }
        }

        // tips
        if (dense)
        {
            addPart(parts, 1, w2, triHeight -chop, x +(w2 >> 1), y -triHeight +(triHeight -chop)/2, 0, 1);
            addPart(parts, 1, w2, triHeight -chop, x -(w2 >> 1), y -triHeight +(triHeight -chop)/2, 0, 1);
        }

        h2 = heights[2]*h1/9;
        h2 += h2%2;

        addPart(parts, 1, 0, 0, 0, -h2, (3*w2)/2, 0, x +(3*w2) +((3*w2)/4), y -h2/2, 1);
        addPart(parts, 1, 0, 0, (3*w2)/2, -h2, (3*w2)/2, 0, x -(3*w2) -((3*w2)/4), y -h2/2, 1);
        
        if (top)
        {
            h2 = h1 -triHeight;
            h2 += h2%2;

            addPart(parts, 1, -w2, 0, 0, -h2, w2, 0, x, y -triHeight -h2/2 +0.01f, 1);
        }
    }
    
    /** Builds a body from the CR tree parts and shifts it by x */
    private CompositeBody createCRTree(int w, int h, int x, int type)
    {        
        Vector parts = new Vector();
        addCRTreeParts(parts, w, h, 0, 0, type, 0);    
        CompositeBody body = new CompositeBody(parts, false, false);
        body.setPosition(body.position.x +x, body.position.y +0 +.01f);
        return body;
    }    
    
    /** Builds a body from the pine tree parts and shifts it by x */
    private CompositeBody createPineTree(int w, int h, int x, boolean top, boolean dense, int chop)
    {        
        Vector parts = new Vector();
        addPineParts(parts, w, h, 0, 0, top, dense, chop);
        CompositeBody body = new CompositeBody(parts, false, false);
        body.setPosition(body.position.x +x, body.position.y +0 +0.01f);
        return body;
    }    
    
    
    private CompositeBody createSprite(int x, int y)
    {
        Vector parts = new Vector();
        int w = 100;
        int h = 100;
        
        addPart(parts, w, h, 0, 0, 0);
        
        CompositeBody body = new CompositeBody(parts, true, true);    
        body.setPosition(body.position.x +x, body.position.y +y);
        return body;
    }
    
    
    private CompositeBody createBigTree(int h, int x, boolean flip)
    {
        Vector parts = new Vector();
        
        int h2, i;        
        h2 = (h -h%30)/30;
        
        // trunk
        
        addPart(parts, 1, 48, h2*28, 0, h2*-28/2, 0, 0);
        
        addPart(parts, 1, 32, 96, 0, 48, 0, 0);
        
        i = flip ? -1 : 1;
        addPart(parts, 1, 40, 36, i*9<<2, 18, 0, 0);
        addPart(parts, 1, 40, 20, -i*9<<2, 86, 0, 0);
        addPart(parts, 1, 40, 14, -i*9<<2, 69, 0, 0);
        addPart(parts, 1, 40, 14, -i*9<<2, 15, 0, 0);
        addPart(parts, 1, 40, 8, -i*9<<2, 4, 0, 0);
        
        for (i = -1; i < 2; i += 2)
        {        
            addPart(parts, 1, 40, h2*18, i*11<<2, h2*-18/2, 0, 0);
            addPart(parts, 1, 32, h2*6, i*20<<2, h2*-9, 0, 0);

            addPart(parts, 1, 24, 96, i*17<<2, 48, 0, 0);
            addPart(parts, 1, 16, 48, i*22<<2, 48, 0, 0);
            addPart(parts, 1, 16, h2*6, i*18<<2, h2*-3, 0, 0);
        }

        addPart(parts, 1, 0, 0, 40, h2*-10, 40, 0, -44, h2*-23, 0);
        addPart(parts, 1, 0, 0, 40, h2*10, 0, h2*10, 44, h2*-23, 0);

        addPart(parts, 1, 0, 0, 32, h2*-6, 32, 0, -80, h2*-15, 0);
        addPart(parts, 1, 0, 0, 32, h2*6, 0, h2*6, 80, h2*-15, 0);
        
        addPart(parts, 1, 0, 0, 16, 0, 16, h2*6, -88, h2*-3, 0);
        addPart(parts, 1, 0, 0, 16, 0, 0, h2*6, 88, h2*-3, 0);

        addPart(parts, 1, 0, 0, 16, -24, 16, 0, -88, 12, 0);
        addPart(parts, 1, 0, 0, 0, -24, 16, 0, 88, 12, 0);
        
        addPart(parts, 1, 0, 0, 16, 0, 16, 24, -88, 84, 0);
        addPart(parts, 1, 0, 0, 16, 0, 0, 24, 88, 84, 0);
        
        CompositeBody body = new CompositeBody(parts, false, false);    
        body.setPosition(body.position.x +x, body.position.y +0 +-96);
        return body;
    }
    
    
    private CompositeBody createBranchShape(int h, int x)
    {
        Vector parts = new Vector();
        h -= (h%14);
        
        addPart(parts, 1, 40, h, 20, -h/2f, 0, 1);
        addPart(parts, 1, 0, 0, 40, -10, 40, 0, 20, -h -5, 1);
        addPart(parts, 1, 0, 0, 20, (-3*h)/14, 20, (2*h)/14, -10, -h +(25.f*h/140.f), 1);
        addPart(parts, 1, 0, 0, 48, (-6*h)/14, 48, 0, -24, -h +(8*h/14f), 1);
        
        addPart(parts, 1, 24, (3*h)/14, -12, -(15f*h/140), 0, 1);
        addPart(parts, 1, 0, 0, 24, 0, 24, (15*h)/140, -36, -(22.5f*h/140), 1);
        
        addPart(parts, 1, 0, 0, 12, (-15*h)/140, 12, 0, -30, -(7.5f*h/140), 1);
        
        addPart(parts, 1, 76, (4*h)/14, 2, (2*h)/14, 0, 1);
        addPart(parts, 1, 0, 0, 76, 0, 0, (3*h)/14, 1.99f, (55*h/140f), 1);
        addPart(parts, 1, 0, 0, -88, (14*h)/14, -60, (4*((3*h)/14))/5 -1, -4, (40*h/140f) +((7*h)/14), 1);
        
        addPart(parts, 2, 0, 0, 0, (14*h)/14, -88, (14*h)/14, -4, (40*h/140f) +((7*h)/14), 1);
        
        CompositeBody body = new CompositeBody(parts, false, false);   
        int y = -(int)((40*h/140f) +(14*h)/14); // y offset
        body.setPosition(body.position.x +0 +x, body.position.y +y +0);
        return body;
    }
    
    // </editor-fold>
        
}
