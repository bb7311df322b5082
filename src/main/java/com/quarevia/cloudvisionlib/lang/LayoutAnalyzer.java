/*
 * Decides how two recognised text pieces should be joined, and groups nearby pieces into blocks,
 * for an image of known size. DetermineConnectWay compares the gap between two annotations with
 * their average character width and height. It loosens its limits when thin characters or digits
 * meet at the join. GroupEaToMyBlocks enlarges each annotation's box, merges overlapping boxes
 * into labelled groups and returns one MyBlock per group.
 */
package com.quarevia.cloudvisionlib.lang;

import com.quarevia.cloudvisionlib.MyBlock;
import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.MyRect;
import com.quarevia.cloudvisionlib.RectUtil;
import com.quarevia.cloudvisionlib.gui.IDrawImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Analyser for the layout of business cards.
 */
public class LayoutAnalyzer {
  private int imageWidth;
  private int imageHeight;
  private IDrawImage drawImage;

  private RectUtil rectUtil;

  public LayoutAnalyzer(int width, int height) {
    imageWidth = width;
    imageHeight = height;

    // Built once from the image size and reused by GroupEaToMyBlocks to enlarge each box.
    rectUtil = new RectUtil(imageWidth, imageHeight);
  }

  public enum ConnectWay {direct, with_space, too_far};

  public enum TwoEndSpecialChar {none, one, two};

  /**
   * Counts thin characters at the join: one if ea2 starts with one, one more if ea1 ends with one.
   * A null annotation or an empty ea1 description gives none.
   */
  private TwoEndSpecialChar CheckTwoEndThinCharacter(MyEntityAnnotation ea1,
                                                     MyEntityAnnotation ea2) {
    if(ea1==null || ea1.getDescription().length()<1 || ea2==null)
      return TwoEndSpecialChar.none;
    int n=0;
    if(ea2.startsWithSpecialCharacter(ILangSetting.CharType.thin))
      n += 1;
    if(ea1.endsWithSpecialCharacter(ILangSetting.CharType.thin))
      n += 1;
    switch (n){
      case 1: return TwoEndSpecialChar.one;
      case 2: return TwoEndSpecialChar.two;
      default: return TwoEndSpecialChar.none;
    }
  }

  public ConnectWay DetermineConnectWay(MyEntityAnnotation ea1, MyEntityAnnotation ea2) {
    TwoEndSpecialChar te = CheckTwoEndThinCharacter(ea1, ea2);
    float limitRatioToConnectIfNumber = 0.4f;
    float limitRatioToConnectWithSpace = 1.2f;
    switch (te){
      case one:
        limitRatioToConnectIfNumber = 0.40f;
        limitRatioToConnectWithSpace = 1.20f;
        break;
      case two:
        limitRatioToConnectIfNumber = 0.74f;
        limitRatioToConnectWithSpace = 1.9239999f;
        break;
      default:
        limitRatioToConnectIfNumber = 0.35f;
        limitRatioToConnectWithSpace = 1.10f;
        break;
    }

    // Example: no thin ends, digits on both sides of the join and a one-character ea1 give a
    // direct limit of 0.35 + 0.10 + 0.06 = 0.51.
    boolean hasNumber = hasNumberConnected(ea1, ea2);
    if(hasNumber){
      limitRatioToConnectIfNumber += 0.10f;
      if(ea1.getDescription().length() == 1 || ea2.getDescription().length() == 1){
        limitRatioToConnectIfNumber += 0.06f;
      }
    }

    Integer[] ptR1 = ea1.getPos();
    Integer[] ptL2 = ea2.getPos();
    // This is the gap from ea1's position element 2 to ea2's element 0. A negative gap or a
    // non-positive average height returns too_far before any division.
    int dLength = ptL2[0] - ptR1[2];
    float heightAvg = (ea1.getCharHeight() + ea2.getCharHeight())/2.0f;

    if (dLength < 0 || heightAvg <= 0){
      return ConnectWay.too_far;
    }

    float heightRatio = dLength/heightAvg;
    // Difference of the two element-3 values in units of average height. At 0.70 or more the pair
    // is too_far whatever the gap.
    float heightDiff = Math.abs(ptL2[3] - ptR1[3])/heightAvg;
    float distanceRatio = dLength/((ea1.getCharWidth() + ea2.getCharWidth())/2.0f);
    boolean heightNearby = heightDiff < 0.70 ? true: false;

    if(!heightNearby)
      return ConnectWay.too_far;
    // Example with limits 0.51 and 1.10: a gap of 6, widths 10 and 10, and heights 20 and 20 give
    // a distanceRatio of 0.6 and a heightRatio of 0.3. 0.6 is not below 0.51, so the pair is not
    // direct, and the next check fails, so the result is with_space.
    if(distanceRatio < limitRatioToConnectIfNumber){
      return ConnectWay.direct;
    }
    // too_far needs both ratios at or above the space limit. If either is below it, the pair still
    // joins with a space.
    if(distanceRatio >= limitRatioToConnectWithSpace && heightRatio >= limitRatioToConnectWithSpace)
      return ConnectWay.too_far;

    return ConnectWay.with_space;
  }

  /**
   * Groups annotations whose boxes overlap once enlarged by a third of the character width and
   * height. Each overlapping pair joins its two groups under the smaller of their labels. Block
   * order follows HashMap iteration, not input order.
   */
  public List<MyBlock> GroupEaToMyBlocks(List<MyEntityAnnotation> lstIn) {
    List<MyRect> listMyRect = new ArrayList<MyRect>();
    for (int i=0; i<lstIn.size(); i++)
    {
      MyEntityAnnotation item = lstIn.get(i);
      MyRect rect = new MyRect(item.getPos());
      // Each box grows by a third of the character width and height, truncated to int, so pieces
      // with small gaps between them come to overlap.
      rectUtil.enlarge(rect.getPos(), (int) (item.getCharWidth()/3), (int) (item.getCharHeight()/3));
      listMyRect.add(rect);
    }

    if(drawImage!=null) {
      drawImage.addMyRectList(listMyRect, 0XFFFFFFFF);
    }
    HashMap<Integer, Integer> parentMap = new HashMap<>();

    int nr = listMyRect.size();

    // parentMap holds a group label per index, and each index starts as its own label.
    for(int i=0; i<nr; i++){
      parentMap.put(i, i);
    }

    for(int i=0; i<nr; i++){
      MyRect myRectInit = listMyRect.get(i);

      for(int j=i+1; j<nr; j++){
        MyRect myRectJ = listMyRect.get(j);
        if(!RectUtil.overlap(myRectInit.getPos(), myRectJ.getPos()))
          continue;

        // Every index carrying either label is relabelled to the smaller one, so a group's label
        // stays the smallest index in it. Each overlapping pair rescans all indices, so the pass
        // can take up to n cubed steps.
        int parentI = parentMap.get(i);
        int parentJ = parentMap.get(j);
        int parentValue = Math.min(parentI, parentJ);
        for(int k=0; k<nr; k++){
          int parentK = parentMap.get(k);
          if(parentK == parentI || parentK == parentJ)
            parentMap.put(k, parentValue);
        }
      }
    }

    // Annotations are added to their group's block in input order, so each block keeps the
    // relative order of lstIn.
    HashMap<Integer, MyBlock> mapResult = new HashMap<Integer, MyBlock>();
    for(int i=0; i<nr; i++){
      int rootIndex = parentMap.get(i);
      if(mapResult.containsKey(rootIndex)){
        mapResult.get(rootIndex).add(lstIn.get(i));
      }
      else {
        MyBlock obj = new MyBlock();
        obj.add(lstIn.get(i));
        mapResult.put(rootIndex, obj);
      }
    }

    List<MyBlock> result = new ArrayList<>(mapResult.values());

    for(int i=0; i<result.size(); i++){
      if(drawImage!=null) {
        drawImage.addRect(result.get(i).getPos(), 3);
      }
    }

    return result;
  }

  public int getImageWidth() {
    return imageWidth;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  /**
   * True only when the last character of ea1 and the first character of ea2 are both digits. An
   * empty description gives false.
   */
  private boolean hasNumberConnected(MyEntityAnnotation ea1,
                                     MyEntityAnnotation ea2) {
    String str1 = ea1.getDescription();
    int len1 = str1.length();
    String str2 = ea2.getDescription();
    if(len1<1 || str2.length()<1)
      return false;
    String strMiddle = str1.substring(len1-1, len1) +
      str2.substring(0, 1);
    if(Pattern.compile("[0-9][0-9]").matcher(strMiddle).find()){
      return true;
    }
    else {
      return false;
    }
  }




}
