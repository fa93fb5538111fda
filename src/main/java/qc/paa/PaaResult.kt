package qc.paa

import app.source.PaaItemResultWrapper

/**
 * A PAA (suggested questions) result: the tree holds it as [PaaItemResultWrapper] (source, valid,
 * scene, items, show type, greeting, ids and message), and the chat code names it PaaResult.
 */
typealias PaaResult = PaaItemResultWrapper
