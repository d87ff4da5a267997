/*
 * Static helpers that apply a UnaryPredicate to lists, collections and arrays, either collecting
 * every matching element or returning the first one.
 */
package org.seasar.tuigwaa.functor.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.seasar.tuigwaa.functor.UnaryPredicate;

/**
 * Java5のFor文で使用するコレクションユーティリティ
 *
 */
public class CollectionUtils {
    /**
     * 述語関数を使用してコレクションをフィルタする
     *
     * @param <F>
     * @param list
     * @param predicate
     * @return listの部分集合となる新しいリスト。中身はlistと同じ
     */
    public static <F> List<F> filter(List<F> list, UnaryPredicate<F> predicate) {
        // Matching elements keep their input order and are the same references; an empty list
        // gives a new empty list.
        List<F> retList = new ArrayList<F>();

        for (F f : list) {
            if (predicate.test(f)) {
                retList.add(f);
            }
        }
        return retList;
    }

    /**
     * 述語関数を使用してコレクションを探索する
     *
     * @param <F>
     * @param list
     *            コレクション
     * @param predicate
     *            述語関数
     * @return predicate.test()が最初に true を返した要素。見つからなければ null
     */
    public static <F> F find(Collection<F> list, UnaryPredicate<F> predicate) {
        // Stops at the first match in iteration order; a matching null element and no match both
        // return null.
        for (F f : list) {
            if (predicate.test(f)) {
                return f;
            }
        }
        return null;
    }

    public static <F> F find(F[] list, UnaryPredicate<F> predicate) {
        for (F f : list) {
            if (predicate.test(f)) {
                return f;
            }
        }
        return null;
    }
}
