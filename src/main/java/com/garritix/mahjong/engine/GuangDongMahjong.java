/*
 * Scores a winning hand. The constructor builds an ordered list of hand styles, each a PaiStyle
 * that reads the in-hand, out-hand and concealed-kong tile lists and returns a Fan or null.
 * generateFan copies the player's lists and adds the last discarded tile. It then tries the
 * opening-deal wins, then the style list (falling back to miniHu), then extra one-fan bonuses,
 * with a cap at 3 fans, and can write the fans and scores back to the players. isUnorderHu runs
 * only the two styles not built from ordinary groups. Instances made with the no-argument
 * constructor have empty style lists and no miniHu or gangHu, so scoring needs the pool
 * constructor.
 */
package com.garritix.mahjong.engine;

import com.garritix.mahjong.ResourcePool;
import com.garritix.mahjong.Utils;
import com.garritix.mahjong.status.Fan;
import com.garritix.mahjong.status.PaiStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

public class GuangDongMahjong implements MahjongRule {


    /**
     * Fan values for the three opening-deal wins; each is paired with FLAG_LAST in its check, so
     * such a Fan stops all later scoring.
     */
    public static final int FAN_TIAN = 6;
    public static final int FAN_DI = 6;
    public static final int FAN_REN = 6;

    /**
     * Preset tile-id hands and single tile ids, named for kong, win and chi cases; most hold 13 or
     * 14 ids.
     */
    public static int[] DEBUG_PAI_GANG = new int[]{
            0, 1, 4, 8, 12, 128, 129, 130, 131, 132, 133, 134, 135
    };

    public static int[] DEBUG_PAI_GANG_2 = new int[]{
            0, 1, 2, 3, 12, 19, 29, 33, 35, 55, 66, 88, 99
    };

    public static int[] DEBUG_HU_PAI_02_T = new int[]{
            0, 1, 4, 8, 12, 80, 84, 88, 16, 20, 24, 44, 48, 52
    };

    public static int[] DEBUG_HU_PAI_02 = new int[]{
            0, 1, 4, 8, 12, 80, 84, 88, 16, 20, 24, 44, 48
    };

    public static int[] DEBUG_HU_PAI_GANG = new int[]{
            0, 1, 4, 5, 6, 7, 80, 84, 88, 16, 20, 24, 44, 48
    };

    public static int[] DEBUG_HU_PAI_GANG_INV = new int[]{
            0, 1, 4, 5, 6, 80, 84, 88, 16, 20, 24, 44, 48
    };

    public static int[] DEBUG_PAI_GANG_INV = new int[]{
            0, 1, 4, 5, 6, 7, 80, 84, 88, 16, 20, 24, 44
    };

    public static int[] DEBUG_HU_BIG_4 = new int[]{
            0, 1, 108, 109, 110, 112, 113, 114, 116, 117, 118, 120, 121
    };

    public static int DEBUG_HU_BIG_4_1 = 122;

    public static int[] DEBUG_LEFT_HU_PAI_02 = new int[]{
            52, 3, 7, 13, 22, 23, 28, 33, 34, 38, 67, 90, 91, 100,
            0, 1, 4, 8, 12, 80, 84, 88, 16, 20, 24, 44, 48,
    };

    public static int DEBUG_PAI_CHI_02 = 9;
    public static int DEBUG_PAI_CHI_W2 = 7;
    public static int DEBUG_PAI_HU_02_1 = 40;
    public static int DEBUG_PAI_HU_02_2 = 52;
    public static int[] DEBUG_PAI_01 = new int[]{
            0, 1, 2, 16, 20, 24, 45, 48, 53, 96, 102, 116, 119
    };

    /**
     * Tile type indexes allowed in a check13 hand; static and shared, filled by initPai13List, and
     * as a set it ignores repeated fills.
     */
    public static final HashSet<Integer> PAI_TYPE_INDEX_13_LIST = new HashSet<>();
    /**
     * Expected offsets within a suit, read by position in check9; static and shared, so
     * initPai9List fills it only while it is empty.
     */
    public static final ArrayList<Integer> PAI_TYPE_INDEX_9_LIST = new ArrayList<>();

    /**
     * Styles tried in order by generateFan; the order decides which Fan wins when several match.
     */
    private ArrayList<PaiStyle> paiStyleList = new ArrayList<>();

    /**
     * Only the two whole-hand styles, hu16 and hu15, checked by isUnorderHu.
     */
    private ArrayList<PaiStyle> unorderPaiStyleList = new ArrayList<>();

    private ResourcePool pool;

    /**
     * Fallback Fan used when no style in paiStyleList matched.
     */
    private PaiStyle miniHu;
    /**
     * Fan that replaces the whole fan list when the win follows a kong.
     */
    private PaiStyle gangHu;

    public GuangDongMahjong() {
    }

    /**
     * Fills the two static tile tables and registers the styles from the strictest to the loosest.
     * The styles for fans 16 down to 5 carry FLAG_LAST, so the first of them that matches ends the
     * scan. Fans 4, 3 and 2 have no flag, so more than one of them can be added.
     */
    public GuangDongMahjong(ResourcePool pool) {
        //初始化配牌
        initPai13List();
        initPai9List();
        // hu16 and hu15 go into both lists, so the same objects serve in scoring and in
        // isUnorderHu.
        PaiStyle hu16 = new PaiStyle() {

            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return check9(paiInHand, paiOutHand, paiGangInvisible) ? new Fan(Fan.FAN_ID_16, Fan.FAN_NAME_16, Fan.FAN_16, Fan.FLAG_LAST) : null;
            }
        };
        unorderPaiStyleList.add(hu16);
        paiStyleList.add(hu16);
        PaiStyle hu15 = new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {

                return check13(paiInHand, paiOutHand, paiGangInvisible) ? new Fan(Fan.FAN_ID_15, Fan.FAN_NAME_15, Fan.FAN_15, Fan.FLAG_LAST) : null;
            }
        };
        unorderPaiStyleList.add(hu15);
        paiStyleList.add(hu15);
        // Needs three copies of each of the type indexes 27 to 30, with each index found within
        // one list.
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasPaiPong(new Integer[]{27, 29, 28, 30}, new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_14, Fan.FAN_NAME_14, Fan.FAN_14, Fan.FLAG_LAST) : null;
            }
        });
        // Same test as the style above, over type indexes 31 to 33.
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasPaiPong(new Integer[]{31, 32, 33}, new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_13, Fan.FAN_NAME_13, Fan.FAN_13, Fan.FLAG_LAST) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasPaiFullOneNine(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_12, Fan.FAN_NAME_12, Fan.FAN_12, Fan.FLAG_LAST) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullZi(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_11, Fan.FAN_NAME_11, Fan.FAN_11, Fan.FLAG_LAST) : null;
            }
        });
        // Small form of the 27 to 30 test: one of the indexes may be only a pair.
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasPaiSmallPong(new Integer[]{27, 29, 28, 30}, new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_10, Fan.FAN_NAME_10, Fan.FAN_10, Fan.FLAG_LAST) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasPaiSmallPong(new Integer[]{31, 32, 33}, new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_09, Fan.FAN_NAME_09, Fan.FAN_09, Fan.FLAG_LAST) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasPaiMiscOneNine(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_08, Fan.FAN_NAME_08, Fan.FAN_08, Fan.FLAG_LAST) : null;
            }
        });
        // hasFullPong gets only the in-hand and out-hand lists; concealed kongs count for the suit
        // test but not for the pong test.
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullSameType(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) && hasFullPong(new ArrayList[]{paiInHand, paiOutHand}) ? new Fan(Fan.FAN_ID_07, Fan.FAN_NAME_07, Fan.FAN_07, Fan.FLAG_LAST) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullSameType(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_06, Fan.FAN_NAME_06, Fan.FAN_06, Fan.FLAG_LAST) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullMiscType(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) && hasFullPong(new ArrayList[]{paiInHand, paiOutHand}) ? new Fan(Fan.FAN_ID_05, Fan.FAN_NAME_05, Fan.FAN_05, Fan.FLAG_LAST) : null;
            }
        });
        // No FLAG_LAST here, so scanning goes on and hasFullPong or hasFullChi may add their fans
        // too.
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullMiscType(new ArrayList[]{paiInHand, paiOutHand, paiGangInvisible}) ? new Fan(Fan.FAN_ID_04, Fan.FAN_NAME_04, Fan.FAN_04) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullPong(new ArrayList[]{paiInHand, paiOutHand}) ? new Fan(Fan.FAN_ID_03, Fan.FAN_NAME_03, Fan.FAN_03) : null;
            }
        });
        paiStyleList.add(new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return hasFullChi(paiInHand, paiOutHand, paiGangInvisible) ? new Fan(Fan.FAN_ID_02, Fan.FAN_NAME_02, Fan.FAN_02) : null;
            }
        });
        // Its arguments are ignored, so any lists (or nulls) give the same Fan.
        miniHu = new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return new Fan(Fan.FAN_ID_01, Fan.FAN_NAME_01, Fan.FAN_01);
            }
        };
        // Like miniHu, it ignores its arguments; addGangHu passes nulls to it.
        gangHu = new PaiStyle() {
            @Override
            public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
                return new Fan(Fan.FAN_ID_GANG_HU, Fan.FAN_NAME_GANG_HU, Fan.FAN_GANG_HU);
            }
        };
    }

    /**
     * Each type id needs three or more copies inside a single list; two in hand and one in the
     * out-hand do not count. Lists are tried in turn until one holds the group. An empty
     * paiTypeIds array gives false.
     */
    public boolean hasPaiPong(Integer[] paiTypeIds, ArrayList<PaiInfo>[] paiListArray) {
        boolean result = false;
        for (Integer paiTypeId : paiTypeIds) {
            boolean found = false;
            for (ArrayList<PaiInfo> paiList : paiListArray) {
                if (existPaiPongGroup(paiTypeId, paiList)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
            result = true;
        }
        return result;
    }

    /**
     * Counts non-null tiles with this type index and stops early at three. Example: four copies
     * give true after the third.
     */
    private boolean existPaiPongGroup(Integer paiTypeId, ArrayList<PaiInfo> paiList) {
        int cnt = 0;
        for (PaiInfo pai : paiList) {
            if (pai == null) {
                continue;
            }
            if (pai.paiTypeIndex() == paiTypeId) {
                cnt++;
            }
            if (cnt >= 3) {
                break;
            }
        }
        return cnt >= 3;
    }


    /**
     * Same scan as existPaiPongGroup, but returns the count itself, capped at 3; four copies
     * report 3, so callers see 0, 1, 2 or 3.
     */
    private int countPaiPongGroup(Integer paiTypeId, ArrayList<PaiInfo> paiList) {
        int cnt = 0;
        for (PaiInfo pai : paiList) {
            if (pai == null) {
                continue;
            }
            if (pai.paiTypeIndex() == paiTypeId) {
                cnt++;
            }
            if (cnt >= 3) {
                break;
            }
        }
        return cnt;
    }

    /**
     * True when every type id has at least two copies in one list, exactly one id at most is a
     * pair of two, and at least one id reaches three. Example: counts 3, 3, 2 give true; 3, 2, 2
     * give false; a single id with count 2 gives false.
     */
    public boolean hasPaiSmallPong(Integer[] paiTypeIds, ArrayList[] paiListArray) {
        boolean defaultResult = false;
        boolean result = false;
        int[] countPaiType = new int[paiTypeIds.length];
        for (int i = 0; i < paiTypeIds.length; i++) {
            Integer paiTypeId = paiTypeIds[i];
            // Like hasPaiPong, the copies are counted inside each single list; the largest count
            // is taken.
            int cnt = 0;
            for (ArrayList<PaiInfo> paiList : paiListArray) {
                cnt = Math.max(cnt, countPaiPongGroup(paiTypeId, paiList));
            }
            countPaiType[i] = cnt;
            // A count of 0 or 1 for any id ends the check at once.
            if (cnt != 2 && cnt < 3) {
                return defaultResult;
            }
        }
        // Second pass over the stored counts: a second pair fails, and result becomes true only
        // once a triple is seen.
        boolean existPair = false;
        for (int cnt : countPaiType) {
            if (cnt == 2) {
                if (existPair) {
                    return defaultResult;
                }
                existPair = true;
            } else if (cnt >= 3) {
                result = true;
            }
        }
        return result;
    }

    // 所有的牌都是幺九
    public boolean hasPaiFullOneNine(ArrayList[] paiListArray) {
        // result turns true only on a one-or-nine tile, so lists that are all empty or all null
        // give false.
        boolean result = false;
        for (ArrayList<PaiInfo> paiList : paiListArray) {
            for (PaiInfo pai : paiList) {
                if (pai == null) {
                    continue;
                }
                if (MahjongEngine.isOneOrNine(pai)) {
                    result = true;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * 牌只由幺九和字牌组成
     *
     * @return
     */
    public boolean hasPaiMiscOneNine(ArrayList[] paiListArray) {
        // Honour tiles are allowed but do not set result; a hand of honours alone gives false,
        // since at least one one-or-nine tile is needed.
        boolean result = false;
        for (ArrayList<PaiInfo> paiList : paiListArray) {
            for (PaiInfo pai : paiList) {
                if (pai == null) {
                    continue;
                }
                if (MahjongEngine.isOneOrNine(pai)) {
                    result = true;
                } else if (!(MahjongEngine.isFengPai(pai) || MahjongEngine.isJianPai(pai))) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Empty lists are skipped, and every non-empty list must pass checkPongPai. If all lists are
     * empty the answer is false.
     */
    public boolean hasFullPong(ArrayList[] paiListArray) {
        boolean result = false;
        for (ArrayList<PaiInfo> paiList : paiListArray) {
            if (paiList.isEmpty()) {
                continue;
            }
            if (!checkPongPai(paiList)) {
                result = false;
                break;
            }
            result = true;
        }
        return result;
    }

    private boolean checkPongPai(ArrayList<PaiInfo> paiListWithNull) {
        // Works on a sorted copy without nulls; the walk needs equal tiles to sit next to each
        // other after sorting.
        ArrayList<PaiInfo> paiList = new ArrayList<>();
        for (PaiInfo pai : paiListWithNull) {
            if (pai == null) {
                continue;
            }
            paiList.add(pai);
        }
        Collections.sort(paiList);
        boolean result = false;
        if (paiList.size() < 3) {
            // With every group melded, the hand holds just the pair.
            return paiList.size() == 2 && paiList.get(0).samePai(paiList.get(1));
        }
        boolean foundPair = false;
        // Walks the sorted tiles three at a time. Until a pair is seen, each group must start with
        // two same tiles: a third same tile makes a triple, while a different third tile marks
        // those two as the pair and steps i back one, so that tile starts the next group. After
        // the pair, every three tiles must form a pong group. Fewer than three remaining tiles end
        // the walk with the result so far; two left must then be a pair. A fourth same tile after
        // a triple (an open gang) belongs to it. Example: AAA BB CCC gives a triple, then the pair,
        // then a triple, so true.
        for (int i = 0; i < paiList.size(); ) {
            PaiInfo pai1 = paiList.get(i);
            // A single tile left over ends the walk and keeps the result reached so far.
            if (++i >= paiList.size()) {
                break;
            }
            PaiInfo pai2 = paiList.get(i);
            if (++i >= paiList.size()) {
                // Two tiles left after the triples can only be the pair.
                result = result && pai1.samePai(pai2);
                break;
            }
            if (!foundPair) {
                if (pai1.samePai(pai2)) {
                    PaiInfo pai3 = paiList.get(i);
                    i++;
                    if (pai3.samePai(pai2)) {
                        result = true;
                        if (i < paiList.size() && paiList.get(i).samePai(pai3)) {
                            i++;
                        }
                    } else {
                        if (!foundPair) {
                            foundPair = true;
                            // pai3 was not used as a third tile, so i steps back to it. Example: A
                            // A B B B gives pai1=A, pai2=A, pai3=B, so the As become the pair and
                            // the walk resumes at the first B.
                            i--;
                        } else {
                            result = false;
                            break;
                        }
                    }
                } else {
                    // Before the pair is found, a group that does not start with two equal tiles
                    // can be neither triple nor pair.
                    return false;
                }
            } else {
                PaiInfo pai3 = paiList.get(i);
                i++;
                // After the pair, each run of three must pass isPongGroup; a fourth copy here is
                // not absorbed as it is before the pair.
                if (!MahjongEngine.isPongGroup(pai1, pai2, pai3)) {
                    result = false;
                    break;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * True only with no concealed kongs, an out-hand that is empty or chi groups only (melds have
     * no pair), and a hand of chi groups plus one pair.
     */
    public boolean hasFullChi(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
        boolean result = false;
        if (paiGangInvisible.isEmpty()
                && (paiOutHand.isEmpty() || checkNotPongPai(paiOutHand, false))
                && checkNotPongPai(paiInHand, true)) {
            result = true;
        }
        return result;
    }

    private boolean checkNotPongPai(ArrayList<PaiInfo> paiListWithNull, boolean withPair) {
        // Sorted copy without nulls; an empty list gives false, which is why hasFullChi checks an
        // empty out-hand on its own.
        ArrayList<PaiInfo> paiList = new ArrayList<>();
        for (PaiInfo pai : paiListWithNull) {
            if (pai == null) {
                continue;
            }
            paiList.add(pai);
        }
        Collections.sort(paiList);
        boolean result = false;
        if (paiList.isEmpty()) {
            return result;
        }
        // With withPair false no pair is removed, so the whole list must split into chi groups.
        ArrayList<PaiInfo[]> twinList = withPair ? MahjongEngine.getTwinList(paiList) : new ArrayList<PaiInfo[]>();
        if (!twinList.isEmpty()) {
            // Each candidate pair is removed in turn. On failure the list is taken back from
            // backupStack, so this relies on removePaiList pushing the list as it was before the
            // removal.
            Stack<ArrayList<PaiInfo>> backupStack = new Stack<>();
            for (PaiInfo[] twinPai : twinList) {
                Utils.removePaiList(paiList, twinPai, backupStack);
                // Splits the tiles by id range into three suits and two honour ranges. Any honour
                // tile fails, and each suit must be used up by chi groups.
                ArrayList<PaiInfo> wanPaiList = MahjongEngine.getPaiFromList(paiList, 0, 35);
                ArrayList<PaiInfo> souPaiList = MahjongEngine.getPaiFromList(paiList, 36, 71);
                ArrayList<PaiInfo> tongPaiList = MahjongEngine.getPaiFromList(paiList, 72, 107);
                ArrayList<PaiInfo> fengPaiList = MahjongEngine.getPaiFromList(paiList, 108, 123);
                ArrayList<PaiInfo> jianPaiList = MahjongEngine.getPaiFromList(paiList, 124, 135);
                if (!fengPaiList.isEmpty()
                        || !jianPaiList.isEmpty()
                        || !checkPaiGroup(wanPaiList)
                        || !checkPaiGroup(souPaiList)
                        || !checkPaiGroup(tongPaiList)) {
                    result = false;
                } else {
                    result = true;
                }
                if (!result) {
                    paiList = backupStack.pop();
                } else {
                    break;
                }
            }
        } else {
            ArrayList<PaiInfo> wanPaiList = MahjongEngine.getPaiFromList(paiList, 0, 35);
            ArrayList<PaiInfo> souPaiList = MahjongEngine.getPaiFromList(paiList, 36, 71);
            ArrayList<PaiInfo> tongPaiList = MahjongEngine.getPaiFromList(paiList, 72, 107);
            ArrayList<PaiInfo> fengPaiList = MahjongEngine.getPaiFromList(paiList, 108, 123);
            ArrayList<PaiInfo> jianPaiList = MahjongEngine.getPaiFromList(paiList, 124, 135);
            if (!fengPaiList.isEmpty()
                    || !jianPaiList.isEmpty()
                    || !checkPaiGroup(wanPaiList)
                    || !checkPaiGroup(souPaiList)
                    || !checkPaiGroup(tongPaiList)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Greedily removes the first chi group getPairGroup finds until none is left, changing the
     * given list. An empty list gives true. Example: 1 2 3 4 5 6 loses 1 2 3, then 4 5 6, and
     * comes out empty.
     */
    private boolean checkPaiGroup(ArrayList<PaiInfo> paiList) {
        boolean result = false;
        while (!paiList.isEmpty()) {
            PaiInfo[] pairGroup = getPairGroup(paiList);
            if (pairGroup == null) {
                break;
            }
            Utils.removePaiList(paiList, pairGroup, null);
        }
        if (paiList.isEmpty()) {
            result = true;
        }
        return result;
    }

    /**
     * Despite the name, it returns three tiles: the first triple in index order (i < j < k) that
     * isChiGroup accepts, or null if none does. It takes cubic time in the list size.
     */
    private PaiInfo[] getPairGroup(ArrayList<PaiInfo> paiList) {
        for (int i = 0; i < paiList.size(); i++) {
            PaiInfo p1 = paiList.get(i);
            for (int j = i + 1; j < paiList.size(); j++) {
                PaiInfo p2 = paiList.get(j);
                for (int k = j + 1; k < paiList.size(); k++) {
                    PaiInfo p3 = paiList.get(k);
                    if (MahjongEngine.isChiGroup(p1, p2, p3)) {
                        return new PaiInfo[]{p1, p2, p3};
                    }
                }
            }
        }
        return null;
    }

    /**
     * 所有的牌是同一种
     *
     * @param paiListArray
     * @return
     */
    public boolean hasFullSameType(ArrayList[] paiListArray) {
        // The first non-null tile fixes paiType, and result turns true only when a second tile
        // matches it. A single tile gives false; any tile of another type gives false at once.
        boolean result = false;
        int paiType = -1;
        for (ArrayList<PaiInfo> paiList : paiListArray) {
            for (PaiInfo pai : paiList) {
                if (pai == null) {
                    continue;
                }
                if (paiType < 0) {
                    paiType = MahjongEngine.getPaiType(pai);
                } else {
                    if (paiType == MahjongEngine.getPaiType(pai)) {
                        result = true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /*
      手牌由字和同种花色组成
     */
    public boolean hasFullMiscType(ArrayList[] paiListArray) {
        // Accepts one suit mixed with feng and jian tiles; honour tiles always pass, and a second
        // different type of 0 to 2 fails.
        boolean result = false;
        int paiType = -1;
        for (ArrayList<PaiInfo> paiList : paiListArray) {
            for (PaiInfo pai : paiList) {
                if (pai == null) {
                    continue;
                }
                // paiType is set by the first non-null tile in list order; while it is feng or jian,
                // the first suited tile sets it again.
                if (paiType < 0) {
                    paiType = MahjongEngine.getPaiType(pai);
                } else {
                    if (paiType == MahjongEngine.getPaiType(pai)
                            || MahjongEngine.isFengPai(pai) || MahjongEngine.isJianPai(pai)) {
                        result = true;
                    } else if (paiType >= 3) {
                        paiType = MahjongEngine.getPaiType(pai);
                        result = true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 手牌由字组成
     *
     * @param paiListArray
     * @return
     */
    public boolean hasFullZi(ArrayList[] paiListArray) {
        // Every non-null tile must be feng or jian, and there must be at least one.
        boolean result = false;
        for (ArrayList<PaiInfo> paiList : paiListArray) {
            for (PaiInfo pai : paiList) {
                if (pai == null) {
                    continue;
                }
                if (!(MahjongEngine.isFengPai(pai) || MahjongEngine.isJianPai(pai))) {
                    return false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 13幺算番（无吃、碰、明杠、暗杠，除一对外牌均要不同，手牌由幺九和字牌组成）
     *
     * @param paiInHand
     * @param paiOutHand
     * @param paiGangInvisible
     * @return
     */
    public boolean check13(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
        // Any out-hand tile or concealed kong fails. After that, every tile must be in the 13 set,
        // and only one repeat in total is allowed.
        boolean result = false;
        if (!paiGangInvisible.isEmpty() || !paiOutHand.isEmpty()) {
            return result;
        }
        ArrayList<PaiInfo> paiList = new ArrayList<>();
        for (PaiInfo pai : paiInHand) {
            if (pai == null) {
                continue;
            }
            paiList.add(pai);
        }
        Collections.sort(paiList);
        boolean foundPair = false;
        HashMap<Integer, Integer> countPai = new HashMap<>();
        for (Iterator<PaiInfo> itr = paiList.iterator(); itr.hasNext(); ) {
            PaiInfo pai = itr.next();
            if (!isCheck13Pai(pai)) {
                return false;
            }

            // The first tile of each type index is recorded. A second copy uses up the single
            // allowed repeat, and any later repeat, even a third copy of the same index, gives
            // false.
            Integer cnt = countPai.get(pai.paiTypeIndex());
            if (cnt == null) {
                countPai.put(pai.paiTypeIndex(), 1);
                result = true;
            } else {
                if (foundPair) {
                    return false;
                }
                countPai.put(pai.paiTypeIndex(), ++cnt);
                foundPair = true;
                result = true;
            }
        }
        return result;
    }

    private boolean isCheck13Pai(PaiInfo pai) {
        return PAI_TYPE_INDEX_13_LIST.contains(pai.paiTypeIndex());
    }

    /**
     * Adds the 13 allowed type indexes; running it again leaves the set unchanged.
     */
    public void initPai13List() {
        Integer[] paiIntList = new Integer[]{0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33};
        for (Integer paiTypeInt : paiIntList) {
            PAI_TYPE_INDEX_13_LIST.add(paiTypeInt);
        }
    }


    /**
     * 9龙算番（无吃、碰、明杠、暗杠，同一花色1112345678999再加一张同花色的牌）
     * 手牌不应该包括花牌和字牌
     *
     * @param paiInHand
     * @param paiOutHand
     * @param paiGangInvisible
     * @return
     */
    public boolean check9(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
        // Concealed kongs or out-hand tiles fail. The first sorted tile fixes the suit, and types
        // 3, 4 and 5 are rejected.
        boolean result = false;
        if (!paiGangInvisible.isEmpty() || !paiOutHand.isEmpty()) {
            return result;
        }
        ArrayList<PaiInfo> paiList = new ArrayList<>();
        for (PaiInfo pai : paiInHand) {
            if (pai == null) {
                continue;
            }
            paiList.add(pai);
        }
        Collections.sort(paiList);
        if (paiList.isEmpty()) {
            return result;
        }
        PaiInfo paiFirst = paiList.get(0);
        int paiType = paiFirst.getPaiType();
        if (paiType == 3 || paiType == 5 || paiType == 4) {
            return result;
        }
        // base shifts the suit offsets to type indexes: 0 for type 0, 9 for type 1, 18 for type 2.
        int base = 0;
        if (paiType == 2) {
            base = 18;
        } else if (paiType == 1) {
            base = 9;
        }
        boolean foundPair = false;
        // Each sorted tile is matched against the pattern offset at its position plus base. The
        // one extra tile shows up as a mismatch equal to the tile before it. After it, positions
        // lag by one, so i - 1 is read. Example: 1112345678999 plus a 5 matches up to the first 5,
        // and the second 5 is the extra tile. The 6 after it is then checked against offset 5 at i
        // - 1.
        for (int i = 0; i < paiList.size(); i++) {
            PaiInfo pai = paiList.get(i);
            Integer paiTypeIndex;
            if (foundPair) {
                paiTypeIndex = PAI_TYPE_INDEX_9_LIST.get(i - 1);
            } else {
                // Past the 13 offsets, the tile can only be the extra one.
                paiTypeIndex = i < PAI_TYPE_INDEX_9_LIST.size() ? PAI_TYPE_INDEX_9_LIST.get(i) : -1;
            }
            // The type check rejects tiles of another suit even when their index would fit.
            if (paiType == pai.getPaiType() && paiTypeIndex + base == pai.paiTypeIndex()) {
                result = true;
            } else {
                if (foundPair) {
                    return false;
                }
                if (i > 0 && paiList.get(i).samePai(paiList.get(i - 1))) {
                    result = true;
                    foundPair = true;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Removes from twinList, in place through the iterator, every pair whose tiles all lie at
     * offset 0 or 8 from base.
     */
    private void remove1199(ArrayList<PaiInfo[]> twinList, int base) {
        for (Iterator<PaiInfo[]> itr = twinList.iterator(); itr.hasNext(); ) {
            PaiInfo[] paiArr = itr.next();
            if (is1199(paiArr, base)) {
                itr.remove();
            }
        }
    }

    /**
     * True only when every tile's index equals base or base + 8; an empty array gives false.
     */
    private boolean is1199(PaiInfo[] paiArr, int base) {
        boolean result = false;
        for (PaiInfo pai : paiArr) {
            if (pai.paiTypeIndex() != base + 0 && pai.paiTypeIndex() != base + 8) {
                result = false;
                break;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks that the index, shifted down by base, is one of the offsets 0 to 8 in the nine-list.
     */
    private boolean isCheck9Pai(PaiInfo pai, int base) {
        return PAI_TYPE_INDEX_9_LIST.contains(pai.paiTypeIndex() - base);
    }

    /**
     * 1, 1, 1, 2,3,4,5,6,7,8, 9,9,9
     * The list is static and shared by instances; it is filled only once.
     */
    public void initPai9List() {
        if (!PAI_TYPE_INDEX_9_LIST.isEmpty()) {
            return;
        }
        // The order is the sorted pattern itself, which check9 reads position by position.
        Integer[] paiIntList = new Integer[]{0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8};
        for (Integer paiTypeInt : paiIntList) {
            PAI_TYPE_INDEX_9_LIST.add(paiTypeInt);
        }
    }

    @Override
    public ArrayList<Fan> generateFan(Player player, ArrayList<Player> otherPlayers, int currentFengQuan, PaiInfo lastOutPai, Player lastOutPlayer, boolean saveToPlayer, boolean isLastGang) {
        ArrayList<Fan> result = new ArrayList<>();
        // Copies, so adding lastOutPai never changes the player's own lists.
        ArrayList<PaiInfo> paiInHand = new ArrayList<>(player.paiInHand);
        if (lastOutPai != null) {
            paiInHand.add(lastOutPai);
        }
        ArrayList<PaiInfo> paiOutHand = new ArrayList<>(player.paiOutHand);
        ArrayList<PaiInfo> paiGangInvisible = new ArrayList<>(player.paiGangInvisible);

        boolean foundLastFlag = false;
        boolean ziMo = player.isFullPai;
        //番数达到3后不再继续加番
        int totalFan = 0;
        // Each step checks the cap only before it adds, so one Fan can carry the total past 3. A
        // Fan with FLAG_LAST stops every later step.
        if (!foundLastFlag && totalFan < 3) {
            // Tian, di and ren each need a different mix of banker and isFullPai, and each returns
            // a FLAG_LAST Fan of 6, so at most one is added and it ends scoring.
            Fan tianFan = checkTianHu(player, otherPlayers, lastOutPai);
            if (tianFan != null) {
                result.add(tianFan);
                totalFan += tianFan.fan;
                if (tianFan.flag == Fan.FLAG_LAST) {
                    foundLastFlag = true;
                } else {
                    foundLastFlag = false;
                }
            }
        }
        if (!foundLastFlag && totalFan < 3) {
            Fan diFan = checkDiHu(player, otherPlayers, lastOutPai);
            if (diFan != null) {
                result.add(diFan);
                totalFan += diFan.fan;
                if (diFan.flag == Fan.FLAG_LAST) {
                    foundLastFlag = true;
                } else {
                    foundLastFlag = false;
                }
            }
        }
        if (!foundLastFlag && totalFan < 3) {
            Fan renFan = checkRenHu(player, otherPlayers, lastOutPai);
            if (renFan != null) {
                result.add(renFan);
                totalFan += renFan.fan;
                if (renFan.flag == Fan.FLAG_LAST) {
                    foundLastFlag = true;
                } else {
                    foundLastFlag = false;
                }
            }
        }
        if (!foundLastFlag && totalFan < 3) {
            // Order matters. Styles are tried from the top of paiStyleList, and the first Fan
            // with FLAG_LAST stops the scan, so a stricter style must be registered before the
            // looser one it extends (7 before 6, 5 before 4).
            for (PaiStyle paiStyle : paiStyleList) {
                Fan fan = paiStyle.calcFan(paiInHand, paiOutHand, paiGangInvisible);
                if (fan == null) {
                    continue;
                }
                result.add(fan);
                if (fan.flag == Fan.FLAG_LAST) {
                    foundLastFlag = true;
                    break;
                }
            }
            // When this is reached, result was empty before the scan; it is still empty only if no
            // style matched, so the plain miniHu Fan is used.
            if (result.isEmpty()) {
                result.add(miniHu.calcFan(paiInHand, paiOutHand, paiGangInvisible));
            }
            // The scan does not check the cap, so the total is worked out again from the whole
            // list and may be above 3.
            totalFan = totalFanForList(result);
        }

        // The extra fans below are added only when no FLAG_LAST Fan stopped scoring and the total is
        // still under 3.
        if (!foundLastFlag && totalFan < 3) {
            //圈风
            if (totalFan < 3
                    && checkFengForPlayer(currentFengQuan, paiInHand, paiOutHand, paiGangInvisible)) {
                Fan tmp = addFengQuanFan(result);
                if (tmp != null) {
                    totalFan += tmp.fan;
                }
            }
            //玩家风
            if (totalFan < 3
                    && checkFengForPlayer(player.feng, paiInHand, paiOutHand, paiGangInvisible)) {
                Fan tmp = addFengFan(result);
                if (tmp != null) {
                    totalFan += tmp.fan;
                }
            }
            //自摸
            if (totalFan < 3 && ziMo) {
                Fan tmp = addZiMoFan(result);
                if (tmp != null) {
                    totalFan += tmp.fan;
                }
            }
            //中发白
            if (totalFan < 3) {
                // Each jian type with three copies in one list adds one fan; the loop stops as
                // soon as the total reaches 3.
                ArrayList<Integer> jianList = PaiInfo.getJianPaiTypeList();
                for (Integer jianPaiTypeIndex : jianList) {
                    if (checkJianForPlayer(jianPaiTypeIndex, paiInHand, paiOutHand, paiGangInvisible)) {
                        Fan tmp = addJianFan(result, jianPaiTypeIndex);
                        if (tmp != null) {
                            totalFan += tmp.fan;
                        }
                    }
                    if (totalFan >= 3) {
                        break;
                    }
                }
            }
            //杠胡
            if (totalFan < 3 && isLastGang) {
                Fan tmp = addGangHu(result);
                if (tmp != null) {
                    //杠胡不叠加
                    totalFan = tmp.fan;
                }
            }
        }
        if (saveToPlayer) {
            player.lastFanList = result;
            player.lastFan = totalFan;
            // Example: with totalFan 3 the score is FAN_SCORE * 8 + BASE_SCORE, and on a self-draw
            // the winner is credited three times that.
            int lastScore = convertFanToScore(totalFan);
            if (ziMo) {
                player.setLastScore(lastScore * 3);
                Utils.debug_log("generateFan", "zimo: " + player.name + " " + player.lastScore);
            } else {
                player.setLastScore(lastScore);
                Utils.debug_log("generateFan", "dian: " + player.name + " " + player.lastScore);
            }
            if (otherPlayers != null && !otherPlayers.isEmpty()) {
                // On a self-draw every other player pays the base score. Otherwise only
                // lastOutPlayer pays, and the rest are set to 0. An equals check against a null
                // lastOutPlayer is skipped and counts as not the payer.
                for (Player p : otherPlayers) {

                    if (!ziMo && (lastOutPlayer == null || !lastOutPlayer.equals(p))) {
                        p.lastScore = 0;
                    } else {
                        p.setLastScore(-lastScore);
                        Utils.debug_log("generateFan", "player: " + p.name + " dec " + p.lastScore);
                    }
                }
            }
        }
        return result;
    }

    private Fan addGangHu(ArrayList<Fan> result) {
        // Empties the caller's list in place before adding the single gang Fan.
        result.clear();
        Fan tmp = gangHu.calcFan(null, null, null);
        result.add(tmp);
        return tmp;
    }

    /**
     * Needs a non-banker who has not drawn a full hand and whose lists are all empty. Each banker
     * opponent must have exactly one tile on the table and no melds or concealed kongs, and each
     * other opponent must have all lists empty. A null otherPlayers gives null.
     */
    private Fan checkRenHu(Player player, ArrayList<Player> otherPlayers, PaiInfo lastOutPai) {
        if (player.banker <= 0 && !player.isFullPai && isFullEmptyOutList(player) && otherPlayers != null) {
            boolean result = true;
            for (Player p : otherPlayers) {
                if (p.banker > 0) {
                    if (!isOnlyOnePai(p.paiOnTable) || !isEmptyPaiList(p.paiOutHand) || !isEmptyPaiList(p.paiGangInvisible)) {
                        result = false;
                        break;
                    }
                } else {
                    if (!isFullEmptyOutList(p)) {
                        result = false;
                        break;
                    }
                }
            }
            if (result) {
                return new Fan(Fan.FAN_ID_REN, Fan.FAN_NAME_REN, FAN_REN, Fan.FLAG_LAST);
            }
        }
        return null;
    }

    /**
     * Same rules as checkRenHu, except that the player must have isFullPai set.
     */
    private Fan checkDiHu(Player player, ArrayList<Player> otherPlayers, PaiInfo lastOutPai) {
        if (player.banker <= 0 && player.isFullPai && isFullEmptyOutList(player) && otherPlayers != null) {
            boolean result = true;
            for (Player p : otherPlayers) {
                if (p.banker > 0) {
                    if (!isOnlyOnePai(p.paiOnTable) || !isEmptyPaiList(p.paiOutHand) || !isEmptyPaiList(p.paiGangInvisible)) {
                        result = false;
                        break;
                    }
                } else {
                    if (!isFullEmptyOutList(p)) {
                        result = false;
                        break;
                    }
                }
            }
            if (result) {
                return new Fan(Fan.FAN_ID_DI, Fan.FAN_NAME_DI, FAN_DI, Fan.FLAG_LAST);
            }
        }
        return null;
    }

    /**
     * True only for exactly one non-null tile; a null list, an all-null list or two tiles give
     * false.
     */
    private boolean isOnlyOnePai(ArrayList<PaiInfo> paiList) {
        boolean result = false;
        if (paiList != null) {
            int count = 0;
            for (PaiInfo pai : paiList) {
                if (pai != null) {
                    if (++count == 1) {
                        result = true;
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For a banker only the table and out-hand lists must be empty; for others the concealed-kong
     * list must be empty as well. Null lists count as empty.
     */
    private boolean isFullEmptyOutList(Player player) {
        boolean empty = true;
        if (player.banker > 0) {
            if (!isEmptyPaiList(player.paiOnTable) || !isEmptyPaiList(player.paiOutHand)) {
                empty = false;
            }
        } else {
            if (!isEmptyPaiList(player.paiOnTable) || !isEmptyPaiList(player.paiOutHand) || !isEmptyPaiList(player.paiGangInvisible)) {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * Needs the banker with isFullPai set and empty lists, and every other player empty by
     * isFullEmptyOutList's own banker rule.
     */
    private Fan checkTianHu(Player player, ArrayList<Player> otherPlayers, PaiInfo lastOutPai) {
        if (player.banker > 0 && player.isFullPai && isFullEmptyOutList(player) && otherPlayers != null) {
            boolean result = true;
            for (Player p : otherPlayers) {
                if (!isFullEmptyOutList(p)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                return new Fan(Fan.FAN_ID_TIAN, Fan.FAN_NAME_TIAN, FAN_TIAN, Fan.FLAG_LAST);
            }
        }
        return null;
    }

    /**
     * A null list, or one holding only nulls, counts as empty.
     */
    private boolean isEmptyPaiList(ArrayList<PaiInfo> paiList) {
        boolean result = true;
        if (paiList != null) {
            for (PaiInfo pai : paiList) {
                if (pai != null) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int convertFanToScore(int totalFan) {
        // The fans double the fan part, and the base is added after. Math.pow gives a double, so
        // the cast drops any fraction. Example: 0 fans give FAN_SCORE + BASE_SCORE.
        return (int) (FAN_SCORE * Math.pow(2, totalFan) + BASE_SCORE);
    }

    /**
     * The round-wind bonus is always worth 1 fan and is added to the caller's list.
     */
    private Fan addFengQuanFan(ArrayList<Fan> result) {
        Fan fan = new Fan(Fan.FAN_ID_FENG_QUAN, Fan.FAN_NAME_FENG_QUAN, 1);
        result.add(fan);
        return fan;
    }

    /**
     * Id and name come from the jian type index; the value is always 1 fan.
     */
    private Fan addJianFan(ArrayList<Fan> result, Integer jianPaiTypeIndex) {
        String jianName = Fan.jianToFanName(jianPaiTypeIndex);
        Fan fan = new Fan(Fan.jianToFanId(jianPaiTypeIndex), jianName, 1);
        result.add(fan);
        return fan;
    }

    /**
     * Three copies must be inside one list; copies split across lists do not count.
     */
    private boolean checkJianForPlayer(Integer jianPaiTypeIndex, ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
        return checkJian(jianPaiTypeIndex, paiInHand)
                || checkJian(jianPaiTypeIndex, paiOutHand)
                || checkJian(jianPaiTypeIndex, paiGangInvisible);
    }

    /**
     * Drops nulls, then counts copies with existPaiPongGroup.
     */
    private boolean checkJian(int paiTypeId, ArrayList<PaiInfo> paiListWithNull) {
        ArrayList<PaiInfo> paiList = new ArrayList<>();
        for (PaiInfo pai : paiListWithNull) {
            if (pai == null) {
                continue;
            }
            paiList.add(pai);
        }
        Collections.sort(paiList);
        return existPaiPongGroup(paiTypeId, paiList);
    }

    @Override
    public int totalFanForList(ArrayList<Fan> fanList) {
        int result = 0;
        if (fanList != null && !fanList.isEmpty()) {
            for (Fan fan : fanList) {
                result += fan.fan;
            }
        }
        return result;
    }

    /**
     * Maps the wind number to its type index, then looks for three copies in any single list;
     * generateFan calls it for both the round wind and the player's wind.
     */
    private boolean checkFengForPlayer(int feng, ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible) {
        int paiTypeId = PaiInfo.getFengPaiTypeIndex(feng);
        return checkFeng(paiTypeId, paiInHand) || checkFeng(paiTypeId, paiOutHand) || checkFeng(paiTypeId, paiGangInvisible);
    }

    /**
     * Same as checkJian: drops nulls, then needs three copies of the type index.
     */
    public boolean checkFeng(int paiTypeId, ArrayList<PaiInfo> paiListWithNull) {
        ArrayList<PaiInfo> paiList = new ArrayList<>();
        for (PaiInfo pai : paiListWithNull) {
            if (pai == null) {
                continue;
            }
            paiList.add(pai);
        }
        Collections.sort(paiList);
        return existPaiPongGroup(paiTypeId, paiList);
    }

    /**
     * The player-wind bonus is always 1 fan.
     */
    private Fan addFengFan(ArrayList<Fan> result) {
        Fan fan = new Fan(Fan.FAN_ID_FENG, Fan.FAN_NAME_FENG, 1);
        result.add(fan);
        return fan;
    }

    /**
     * The self-draw bonus is always 1 fan.
     */
    private Fan addZiMoFan(ArrayList<Fan> result) {
        Fan fan = new Fan(Fan.FAN_ID_ZIMO, Fan.FAN_NAME_ZIMO, 1);
        result.add(fan);
        return fan;
    }


    @Override
    public boolean isUnorderHu(Player player, PaiInfo lastOutPai) {
        ArrayList<PaiInfo> paiInHand = new ArrayList<>(player.paiInHand);
        if (lastOutPai != null) {
            paiInHand.add(lastOutPai);
        }
        ArrayList<PaiInfo> paiOutHand = new ArrayList<>(player.paiOutHand);
        ArrayList<PaiInfo> paiGangInvisible = new ArrayList<>(player.paiGangInvisible);
        for (PaiStyle paiStyle : unorderPaiStyleList) {
            Fan fan = paiStyle.calcFan(paiInHand, paiOutHand, paiGangInvisible);
            if (fan != null) {
                return true;
            }
        }
        return false;
    }
}
